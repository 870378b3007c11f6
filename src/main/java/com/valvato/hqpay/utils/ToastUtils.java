/*
 * Shows a short or long toast with the application context, skipping a null context or an empty
 * message.
 */
package com.valvato.hqpay.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, boolean longTime, String message) {
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast.makeText(context.getApplicationContext(), message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Alias of show.
     */
    public static void showToast(Context context, boolean longTime, String message) {
        show(context, longTime, message);
    }
}
