/*
 * Checks runtime permissions through ContextCompat. hasAnyPermissionDenied stops at the first
 * denied permission and returns false for an empty list.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static boolean isPermissionDenied(Context context, String permission) {
        // Compares only with PERMISSION_DENIED, so any other result counts as not denied.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public static boolean hasAnyPermissionDenied(Context context, String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }
}
