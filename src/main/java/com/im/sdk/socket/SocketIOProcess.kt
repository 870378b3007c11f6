/*
 * Manages one Socket.IO connection held in the nullable socket field. initSocket builds it once
 * with OkHttp transports and fast reconnection. It binds a CallbackEmitter per server event that
 * tags payloads with a numeric event type and forwards them through SocketCallback to the caller's
 * Callback, then connects. sendMessage serializes params with Gson and emits them, routing the
 * server's ack or any failure to the per-call ISocketCallback. initSocket must run before
 * sendMessage or getSocket, and disConnect clears the field so the next initSocket builds a new
 * socket.
 */
package com.im.sdk.socket

import android.util.Log
import com.fz.gson.GsonProvider
import com.google.gson.Gson
import com.im.sdk.IMSdk
import com.im.sdk.NetWorkLogHelper
import com.im.sdk.intf.Callback
import app.utils.LogUtil
import com.im.sdk.utils.ImUtils
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.net.URISyntaxException
import java.util.HashMap
import java.util.Objects

class SocketIOProcess : ISocketProcess {
    private var socket: Socket? = null
    private val gson: Gson = GsonProvider.createDefaultGson()
    override fun connected(): Boolean {
        // True only when a socket exists and reports itself connected, so a socket that is still
        // reconnecting counts as false.
        return socket != null && socket!!.connected()
    }

    override fun disConnect() {
        // Returns early only when no socket has been created; a connecting or reconnecting
        // socket is also disconnected and cleared.
        if (socket == null) {
            Log.w(TAG, "socket is null ,please to current init")
            return
        }
        // Listeners are removed before disconnecting so no disconnect event reaches the callback
        // during teardown.
        socket!!.off()
        socket!!.io().off("ping")
        socket!!.disconnect()
        socket = null
    }

    override fun getSocket(): Socket {
        return socket!!
    }

    override fun initSocket(callback: Callback) {
        LogUtil.d(TAG, "Service initSocket")
        // An existing socket is reused and reconnected if needed, while the new callback is
        // ignored and the listeners bound at creation stay in place.
        if (socket != null) {
            if (!socket!!.connected()) {
                socket!!.connect()
            }
            return
        }
        //重连的时候设置一个最大限制200毫秒-500毫秒以内
        val client = OkHttpClient.Builder().build()
        val opts = IO.Options()
        opts.timeout = 10000
        opts.reconnection = true
        opts.reconnectionDelay = 200
        opts.reconnectionDelayMax = 500
        opts.callFactory = client
        opts.webSocketFactory = client
        opts.transports = arrayOf("polling", "websocket")
        LogUtil.d(TAG, "Service initSocket")
        try {
            // The access token is appended as a query parameter; a malformed URI leaves socket
            // null, so nothing is registered or connected.
            socket = IO.socket(IMSdk.requestRoot + "?accessToken=" + IMSdk.serviceAccessToken, opts)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        if (socket != null) {
            //先解绑socket事件
            socket!!.off()
            socket?.io()?.off("ping")
            // Each event gets its own SocketCallback wrapping the same Callback, with the number
            // passed as that event's type.
            socket?.on("connect", CallbackEmitter("connect", 90, SocketCallback(callback)))
            socket?.on("disconnect", CallbackEmitter("disconnect", 91, SocketCallback(callback)))
            socket?.on("connect_error", CallbackEmitter("connect_error", 92, SocketCallback(callback)))
            socket?.on("connect_timeout", CallbackEmitter("connect_timeout", 93, SocketCallback(callback)))
            socket?.on("confirmJoin", CallbackEmitter("confirmJoin", 114, SocketCallback(callback)))
            socket?.on("receiveMsg", CallbackEmitter("receiveMsg", 113, SocketCallback(callback)))
            socket?.on("receiveEndTalk", CallbackEmitter("receiveEndTalk", 115, SocketCallback(callback)))
            socket?.on("receiveCommon", CallbackEmitter("receiveCommon", 111, SocketCallback(callback)))
            socket?.on("receiveTyping", CallbackEmitter("receiveTyping", 112, SocketCallback(callback)))
            // The heartbeat hangs off the manager's ping event, so one webHeartbeat is sent per
            // engine ping.
            socket?.io()?.on("ping") { args -> sendWebHeartbeat(this, args) }
            LogUtil.d(TAG, "Service initSocket")
            socket?.connect()
        }
        LogUtil.d(TAG, "Service initSocket")
    }

    override fun sendMessage(event: String, eventType: Int, params: Any, iSocketCallback: ISocketCallback) {
        try {
            // Throws inside the try when not connected, so the failure is reported to
            // iSocketCallback with the event type instead of emitting.
            ensureConnected()
            val args = gson.toJson(params)
            LogUtil.d("UploadFile>>>params:$args")
            socket!!.emit(event, args, Ack { handleAck(iSocketCallback, eventType, this@SocketIOProcess, args, it) })
        } catch (e: Exception) {
            e.printStackTrace()
            if (iSocketCallback != null) {
                iSocketCallback.callback(eventType, e)
            }
        }
    }

    private fun ensureConnected() {
        // Fails with NullPointerException if the socket was never created, or
        // IllegalStateException if it is not connected.
        Objects.requireNonNull(socket, "mSocket must not be null")
        check(socket!!.connected()) { "mSocket disconnect" }
    }

    /**
     * 把socket事件转发给回调，收到消息和输入状态时先回执
     */
    private inner class CallbackEmitter(
        val eventName: String,
        val eventType: Int,
        val socketCallback: ISocketCallback?,
    ) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            // Types 112 and 113 are the ones registered for receiveTyping and receiveMsg, and only
            // these are acknowledged back to the server.
            if (eventType == 112 || eventType == 113) {
                val json = ImUtils.checkArgs(*args)
                val map: MutableMap<String, Any> = HashMap(1)
                // success defaults to true when the payload is not a JSONObject; for a JSONObject,
                // a missing success field yields false through optBoolean.
                var success = true
                if (json is JSONObject) {
                    success = json.optBoolean("success")
                }
                map["success"] = success
                // The receipt goes out under the same event name it arrived on, and the callback
                // below runs without waiting for the receipt's ack.
                socket?.emit(eventName, gson.toJson(map), Ack { args1 ->
                    logAck(this, args1)
                })
            }
            socketCallback?.callback(eventType, null, *args)
        }
    }



    companion object {
        const val TAG = "SocketIOProcess"

        /**
         *  发送到服务器心跳
         */
        private fun sendWebHeartbeat(socketIOProcess: SocketIOProcess, args: Array<out Any?>) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("accessToken", IMSdk.serviceAccessToken)
                socketIOProcess.socket?.emit("webHeartbeat", jsonObject.toString(), Ack { logHeartbeat(it) })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun logHeartbeat(os: Array<out Any?>) {
            Log.d(TAG, "心跳了一小下")
        }

        private fun handleAck(
            callback: ISocketCallback?,
            i: Int,
            socketIOProcess: SocketIOProcess,
            message: String,
            args: Array<out Any?>,
        ) {
            LogUtil.d("UploadFile>>>args:" + args.contentToString())
            callback?.callback(i, null, *args)
            // An empty id is logged when the socket was cleared before the ack arrived.
            NetWorkLogHelper.instance().logPayload(
                if (socketIOProcess.socket != null) socketIOProcess.socket!!.id() else "",
                message,
                args.contentToString()
            )
        }

        private fun logAck(emitter: CallbackEmitter, args: Array<out Any?>) {
            LogUtil.d(TAG, "Ack>>eventName>>>" + emitter.eventName + ",args:" + args.contentToString())
        }
    }
}
