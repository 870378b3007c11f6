/*
 * Adapts a Callback listener so events can be forwarded without keeping it strongly reachable. The
 * listener is held through a SoftReference that notifyCallback and notifyError look up on each
 * call.
 */
package com.im.sdk

import com.fz.gson.GsonProvider
import com.google.gson.Gson
import com.im.sdk.intf.Callback
import com.im.sdk.utils.ImUtils
import java.lang.ref.SoftReference
import logging.ImLogger
import org.json.JSONObject

open class CallbackWrapper(listener: Callback?, val gson: Gson = GsonProvider.create()) : Callback {

    /**
     * Once the garbage collector clears this reference, every later notification is dropped
     * silently.
     */
    val callbackRef: SoftReference<Callback>

    init {
        this.callbackRef = SoftReference<Callback>(listener)
    }

    override fun call(type: Int, e: Exception?, vararg args: Any?) {
        val result = ImUtils.checkArgs(*args)
        notifyCallback(type, result, e)
    }

    fun notifyError(type: Int, e: Exception?) {
        val callback = callbackRef.get()
        ImLogger.e("SdkManager>>onError>>>callback:$callback")
        callback?.call(type, e)
    }

    /**
     * Returns false when the listener is gone, so subclasses can tell whether it was reached; the
     * result is passed as the single argument after the error.
     */
    fun notifyCallback(type: Int, result: Any?, e: Exception?): Boolean {
        val callback = callbackRef.get()
        ImLogger.e("SdkManager>>checkCallback>>>callback:$callback")
        if (callback != null) {
            callback.call(type, e, result)
            return true
        }
        return false
    }

    fun isJsonObject(result: Any?): Boolean {
        return result is JSONObject
    }

    companion object {
        private val TAG = CallbackWrapper::class.java.name
    }
}
