/*
 * Supplies a device id string plus screen and status-bar sizes in pixels. Screen width and height
 * are measured once and cached in static fields, where 0 means not yet measured. The no-argument
 * getters measure through the BaseApplication instance.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenvatec.library.BaseApplication;

import com.valvato.app.rosegal.util.StringUtils;

public class DeviceUtil {

    private static int screenWidth;
    private static int screenHeight;

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;
        // A null ANDROID_ID becomes empty, and the serial is appended only when it differs from
        // Build.UNKNOWN. The result may therefore be ANDROID_ID alone.
        return StringUtils.nullToEmpty(androidId) + (serial.equals(Build.UNKNOWN) ? "" : serial);
    }

    public static int getScreenHeight() {
        return getScreenHeightFor(BaseApplication.getInstance());
    }

    /**
     * Once cached, the context argument is ignored and later calls return the first value, even if
     * the display changes, for example after rotation. Height uses getRealMetrics, which includes
     * system bars, whereas width uses getMetrics.
     */
    public static int getScreenHeightFor(Context context) {
        if (screenHeight == 0) {
            WindowManager mWindowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        return getScreenWidthFor(BaseApplication.getInstance());
    }

    public static int getScreenWidthFor(Context context) {
        if (screenWidth == 0) {
            WindowManager mWindowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        }
        return screenWidth;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // The pixel height comes from the status_bar_height dimen id, looked up by reflection
            // in the platform's internal R$dimen class. Any failure in the lookup leaves the
            // result at -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }


}
