/*
 * Replaces an activity's support action bar title with a custom inflated view whose text uses the
 * bold condensed typeface. The constructor must run first, because it turns off the built-in title
 * and installs the view that setTitle writes into.
 */
package com.nk.coin2;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class CustomActionBar {
    Activity activity;
    ActionBar actionbar;
    View v;
    private String title;

    public CustomActionBar(Activity mActivity, ActionBar supportActionBar) {
        this.activity = mActivity;
        this.actionbar = supportActionBar;
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        v = LayoutInflater.from(activity).inflate(R.layout.custom_actionbar, null, false);
        ((TextView) v.findViewById(R.id.tvActionbar)).setTypeface(CustomTypeface.getBold(activity));
        this.actionbar.setCustomView(v);
    }

    /**
     * Since the built-in title is hidden, text set on the ActionBar itself is not shown; this
     * method changes the visible title.
     */
    public void setTitle(String title) {
        ((TextView) v.findViewById(R.id.tvActionbar)).setText(title);
    }
}
