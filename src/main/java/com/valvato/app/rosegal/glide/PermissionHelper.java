/*
 * Static check that a context holds every requested runtime permission, made through
 * ContextCompat.
 */
package com.valvato.app.rosegal.glide;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks runtime permissions.
 */
public final class PermissionHelper {
    /**
     * Static helper only; it cannot be instantiated.
     */
    private PermissionHelper() {
    }

    /**
     * True when every permission is granted; false without a context.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        // Returns at the first permission not granted; when no permissions are passed, the loop is
        // skipped and the answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
