/*
 * Static toast helpers. showToast and showMessage only forward to the inherited show.
 * showCenterToast builds its own short toast from the application context and places it at the
 * centre of the screen.
 */
package com.fenvatec.library.util;

import android.view.Gravity;
import android.widget.Toast;

import com.fenvatec.library.BaseApplication;

import app.support.ToastHelper;

/**
 * Toast 工具，show / showText 与 {@link ToastHelper} 相同。
 */
public class ToastUtil extends ToastHelper {

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showCenterToast(int resId) {
        showCenterToast(BaseApplication.getAppContext().getString(resId));
    }

    public static void showCenterToast(CharSequence text) {
        // Null or empty text shows nothing, so a string resource that resolves to "" is dropped
        // without a toast.
        if (text == null || text.length() == 0) {
            return;
        }
        Toast toast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
