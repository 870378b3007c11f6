/*
 * Implements the context and resource helpers. getContext2 maps a Context, View, Fragment or
 * Dialog to its Context and falls back to the stored appContext. The color, dimension and drawable
 * lookups also use appContext when given null. System services are always fetched from the
 * application context and cast with as?, so a missing service yields null. Clipboard copying can
 * report its outcome through a one-shot primary-clip listener.
 */
package com.fz.common.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.File

internal object ContextUtilsImpl {
    /**
     * Process-wide fallback context, written only by setAppContext. It stays null until that call.
     */
    @SuppressLint("StaticFieldLeak") private var appContext: Context? = null

    @JvmStatic
    fun getContext2(any: Any?): Context? {
        return when (any) {
            is Context -> any
            is View -> any.context
            is Fragment -> try {
                any.context
            } catch (tr: Exception) {
                appContext
            }
            is Dialog -> any.context
            else -> appContext
        }
    }

    @JvmStatic
    fun copyToClipboard(context: Context, content: CharSequence) {
        copyToClipboardWithListener(context, content, null)
    }

    @JvmStatic
    fun copyToClipboardWithListener(context: Context, content: CharSequence, callback: ((Boolean) -> Unit)? = null) {
        val clipboard = getClipboardManager(context)
        val clip = ClipData.newPlainText("text", content)
        // If there is no clipboard service, nothing is copied and the callback is never invoked.
        if (clipboard != null) {
            // The listener is registered before the clip is set. A failed copy is logged, the
            // listener is removed and the callback reports false.
            // The listener removes itself on its first notification, so the callback runs at
            // most once.
            val listener = if (callback != null) object : ClipboardManager.OnPrimaryClipChangedListener {
                override fun onPrimaryClipChanged() {
                    //注销剪切板变化监听
                    clipboard.removePrimaryClipChangedListener(this)
                    //回调复制
                    callback.invoke(true)
                }
            } else null
            if (listener != null) {
                clipboard.addPrimaryClipChangedListener(listener)
            }
            try {
                clipboard.setPrimaryClip(clip)
            } catch (error: Throwable) {
                error.printStackTrace()
                if (listener != null) {
                    clipboard.removePrimaryClipChangedListener(listener)
                    callback?.invoke(false)
                }
            }
        }
    }

    @JvmStatic
    fun getClipboardManager(context: Context?): ClipboardManager? {
        // as? yields null when the service is absent or of another type, instead of throwing.
        return context?.applicationContext?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    }

    @JvmStatic
    fun getColor(context: Context?, @ColorRes resId: Int): Int {
        val ctx = context ?: appContext
        // When both contexts are null, the result is Color.WHITE. An unknown resId still throws
        // from ContextCompat.
        return ctx?.let { ContextCompat.getColor(it, resId) } ?: Color.WHITE
    }

    @JvmStatic
    fun getConnectivityManager(context: Context?): ConnectivityManager? {
        return context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    @JvmStatic
    fun getDimensionPixelOffset(context: Context?, id: Int): Int {
        val ctx = context ?: appContext
        // Returns 0 when both the argument and appContext are null.
        return ctx?.resources?.getDimensionPixelOffset(id) ?: 0
    }

    @JvmStatic
    fun getCacheDirectory(context: Context): File {
        val diskCachePath = context.externalCacheDir
        // Prefers the external cache directory when it exists, otherwise the internal cacheDir.
        return if (diskCachePath != null && diskCachePath.exists()) diskCachePath else context.cacheDir
    }

    @JvmStatic
    fun getDrawable(context: Context?, @DrawableRes id: Int): Drawable? {
        val ctx = context ?: appContext
        return ctx?.let { ContextCompat.getDrawable(it, id) }
    }

    @JvmStatic
    fun getTelephonyManager(context: Context?): TelephonyManager? {
        return context?.applicationContext?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    @JvmStatic
    fun setAppContext(context: Context) {
        appContext = context
    }

    @JvmStatic
    fun isNotificationEnabled(context: Context?): Boolean {
        // Returns false for a null context. Otherwise the context is passed as both arguments.
        return context != null && areNotificationsEnabled(context, context)
    }

    @JvmStatic
    fun areNotificationsEnabled(any: Any?, context: Context): Boolean {
        // any is ignored, so the result depends only on the app's notification setting for this
        // context.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
