/*
 * Static facade over the internal ContextUtilsImpl, so Java code and other modules can resolve a
 * Context from UI objects, copy text to the clipboard, fetch system services and resources, and
 * check whether notifications are enabled. Every method forwards its arguments unchanged and
 * returns the implementation's result. initAppContext stores the fallback Context that getContext,
 * getColor, getDimensionPixelOffset and getDrawable use when they get no usable context. Until it
 * has been called, those fallbacks produce null, Color.WHITE or 0.
 */
package com.fz.common.utils

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import java.io.File

object ContextUtils {
    @JvmStatic
    fun getContext(any: Any?): Context? {
        return ContextUtilsImpl.getContext2(any)
    }

    @JvmStatic
    fun copyToClipboard(context: Context, content: CharSequence) {
        ContextUtilsImpl.copyToClipboard(context, content)
    }

    @JvmStatic
    fun copyToClipboardWithListener(context: Context, content: CharSequence, callback: ((Boolean) -> Unit)? = null) {
        ContextUtilsImpl.copyToClipboardWithListener(context, content, callback)
    }

    @JvmStatic
    fun getClipboardManager(context: Context?): ClipboardManager? {
        return ContextUtilsImpl.getClipboardManager(context)
    }

    @JvmStatic
    fun getColor(context: Context?, resId: Int): Int {
        return ContextUtilsImpl.getColor(context, resId)
    }

    @JvmStatic
    fun getConnectivityManager(context: Context?): ConnectivityManager? {
        return ContextUtilsImpl.getConnectivityManager(context)
    }

    @JvmStatic
    fun getDimensionPixelOffset(context: Context?, id: Int): Int {
        return ContextUtilsImpl.getDimensionPixelOffset(context, id)
    }

    @JvmStatic
    fun getCacheDirectory(context: Context): File {
        return ContextUtilsImpl.getCacheDirectory(context)
    }

    @JvmStatic
    fun getDrawable(context: Context?, id: Int): Drawable? {
        return ContextUtilsImpl.getDrawable(context, id)
    }

    @JvmStatic
    fun getTelephonyManager(context: Context?): TelephonyManager? {
        return ContextUtilsImpl.getTelephonyManager(context)
    }

    @JvmStatic
    fun initAppContext(context: Context) {
        ContextUtilsImpl.setAppContext(context)
    }

    @JvmStatic
    fun isNotificationEnabled(context: Context?): Boolean {
        return ContextUtilsImpl.isNotificationEnabled(context)
    }

    @JvmStatic
    fun areNotificationsEnabled(any: Any?, context: Context): Boolean {
        return ContextUtilsImpl.areNotificationsEnabled(any, context)
    }
}
