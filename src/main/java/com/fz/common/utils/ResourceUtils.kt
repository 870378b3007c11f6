package com.fz.common.utils

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.annotation.StyleableRes

/**
 * Static forwards for Java callers. Results, defaults and null handling all come from the
 * extension each method calls.
 */
object ResourceUtils {
    @JvmStatic
    fun getResourceInt(context: Any?, @ColorRes id: Int): Int {
        return context.getColor(id)
    }

    /**
     * 根据资源id获取具体值，可设置默认值
     * @param context 上下文
     * @param id
     */
    @JvmStatic
    fun getResourceIntOrDefault(context: Any?, @ColorRes id: Int, defaultValue: Int): Int {
        return context.getColor(id, defaultValue)
    }

    @JvmStatic
    fun getResourceIntFromContext(any: Any?, context: Context, @ColorRes id: Int): Int {
        return any.getColorFromContext(context, id)
    }

    @JvmStatic
    fun getResourceIdOrDefault(context: Any?, @ColorRes id: Int): Int {
        // The result is whatever getColorCompat returns for this id.
        return context.getColorCompat(id)
    }

    /**
     * 获取资源id
     * @param context 上下文
     */
    @StyleableRes
    @JvmStatic
    fun getResourceIdByName(context: Context, name: Int): Int {
        // The result is whatever getDimensionPixels returns for name.
        return context.getDimens(name)
    }

    /**
     * 获取资源对象
     * @param context 上下文
     */
    @JvmStatic
    fun getResources(context: Any?): Resources? {
        return context.getResource()
    }

    /**
     * 获取资源的val
     * @param context 上下文
     * @param id
     */
    @JvmStatic
    fun getResourceDimension(context: Context, @DimenRes id: Int): Int {
        // The result is whatever getDimens returns for id.
        return context.getDimens(id)
    }

    @JvmStatic
    fun getResourceDimensionFromContext(any: Any?, context: Context, @DimenRes id: Int): Int {
        return context.getDimens(id)
    }

    /**
     * 获取字符串资源。
     * @param context 上下文
     */
    @JvmStatic
    fun getResourceString(context: Any?, @StringRes id: Int): String {
        return context.getString(id)
    }

    @JvmStatic
    fun getResourceStringFormatted(context: Any?, @StringRes id: Int, vararg formatArgs: Any): String {
        // The spread operator passes each format argument separately instead of as a single array.
        return context.getString(id, *formatArgs)
    }

    /**
     * 获取字符串数组
     * @param context 上下文
     */
    @JvmStatic
    fun getResourceStringArray(context: Any?, @ArrayRes id: Int): Array<String> {
        return context.getStringArray(id)
    }

    @JvmStatic
    fun getResourceColor(context: Any?, ctx: Context, id: Int): Int {
        // ctx is passed through to the extensions alongside the receiver; the color is that of the
        // resource the theme attribute points to.
        return context.getColorFromContext(ctx, context.getThemeAttrResourceId(ctx, id))
    }

    @JvmStatic
    fun getResourceColorOrDefault(context: Any?, ctx: Context, id: Int, defaultValue: Int): Int {
        return context.getColorFromContext(ctx, context.getThemeAttrResourceIdOrDefault(ctx, id, defaultValue))
    }
}
