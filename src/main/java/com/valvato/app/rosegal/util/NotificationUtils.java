/*
 * Checks whether this app may post notifications and opens the matching system settings page. If
 * the per-app notification page cannot be started, it falls back to the app details page.
 */
package com.valvato.app.rosegal.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知开关与系统设置页。
 */
public class NotificationUtils {

    public static boolean areNotificationsEnabled(Context context) {
        // A null context reports notifications as disabled instead of throwing.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled(Context context) {
        return areNotificationsEnabled(context);
    }

    /**
     * 打开本应用的通知设置页；系统没有该页时打开应用详情页。
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // The per-app notification page exists from Android 8.0; older versions go straight to app
        // details.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = appDetails(context);
        }
        try {
            // NEW_TASK lets a non-activity context start the settings screen.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            openAppSettings(context);
        }
    }

    public static void openAppSettings(Context context) {
        try {
            // If even this page is missing, the call does nothing.
            context.startActivity(appDetails(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}
