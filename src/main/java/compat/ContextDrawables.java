/*
 * Looks up a drawable resource through ContextCompat, and returns null without calling it when the
 * context is null.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 取 drawable 资源，context 为空时返回 null。
 */
public final class ContextDrawables {
    private ContextDrawables() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context == null ? null : ContextCompat.getDrawable(context, resId);
    }
}
