/*
 * Converts dp and sp to pixels using density values read once, in the static initializer, from the
 * application's DisplayMetrics. BaseApplication.getAppContext must therefore be ready when the
 * class first loads.
 */
package com.valvato.app.rosegal.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.fenvatec.library.BaseApplication;

public final class DisplayUtil {
    private static final float density;
    private static final float scaledDensity;

    public static int dpToPx(int dp) {
        return dpToPixels(dp);
    }

    public static int dpToPixels(int dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 2.625
        // is 7.875, plus 0.5 truncates to 8.
        return (int) ((dp * density) + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return getResources3().getDisplayMetrics();
    }

    public static Resources getResources3() {
        return BaseApplication.getAppContext().getResources();
    }

    public static int spToPx(float sp) {
        return (int) ((sp * scaledDensity) + 0.5f);
    }

    static {
        density = getDisplayMetrics2().density;
        scaledDensity = getDisplayMetrics2().scaledDensity;
    }
}
