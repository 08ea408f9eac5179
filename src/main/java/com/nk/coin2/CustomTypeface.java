/*
 * Loads the Roboto Condensed light, regular or bold font from the app's assets. Each call builds a
 * new Typeface from the file rather than reusing an earlier one.
 */
package com.nk.coin2;

import android.content.Context;
import android.graphics.Typeface;

public class CustomTypeface {

    public static Typeface getLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Light.ttf");
    }

    public static Typeface getRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");
    }

    public static Typeface getBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Bold.ttf");
    }
}
