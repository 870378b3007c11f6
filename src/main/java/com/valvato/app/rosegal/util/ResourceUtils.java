/*
 * Static shortcuts that read dimensions and strings from the application's Resources, obtained
 * through BaseApplication.getInstance().
 */
package com.valvato.app.rosegal.util;

import android.content.res.Resources;

import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import com.fenvatec.library.BaseApplication;

public final class ResourceUtils {

    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current display
     * density, rounding the result.
     */
    public static int getDimensionPixels(@DimenRes int resId) {
        return getResources2().getDimensionPixelSize(resId);
    }

    public static String getStringById(@StringRes int resId) {
        return BaseApplication.getInstance().getResources().getString(resId);
    }

    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        return BaseApplication.getInstance().getResources().getString(resId, formatArgs);
    }

    public static Resources getResources2() {
        return BaseApplication.getInstance().getResources();
    }
}
