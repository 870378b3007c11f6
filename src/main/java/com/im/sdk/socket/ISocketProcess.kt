package com.im.sdk.socket

import com.im.sdk.intf.Callback
import io.socket.client.Socket

/**
 * Socket transport of the SDK (SocketIOProcess by default, swapped through SocketProcessHelper).
 */
interface ISocketProcess {
    fun connected(): Boolean

    fun disConnect()

    fun getSocket(): Socket

    fun initSocket(callback: Callback)

    fun sendMessage(event: String, eventType: Int, params: Any, iSocketCallback: ISocketCallback)
}
