/*
 * Adapts ISocketCallback to a Callback by forwarding each event type, exception and response
 * arguments unchanged.
 */
package com.im.sdk.socket

import com.im.sdk.intf.Callback

class SocketCallback(private val callback: Callback) : ISocketCallback {
    override fun callback(eventType: Int, e: Exception?, vararg response: Any?) {
        dispatch(eventType, e, *response)
    }

    fun dispatch(eventType: Int, e: Exception?, vararg response: Any?) {
        callback.call(eventType, e, *response)
    }
}
