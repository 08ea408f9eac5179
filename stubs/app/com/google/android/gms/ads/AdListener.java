// Stand-in for the ads SDK's AdListener (not served here): the one callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
