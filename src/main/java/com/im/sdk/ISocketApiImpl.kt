/*
 * Builds a parameter map for each chat operation from the access token, session id and website id
 * held in IMSdk. It then hands that map, an event name and a numeric event type to
 * SocketProcessHelper.getHelper(), with the caller's listener wrapped in a SocketCallback.
 * Connection calls and close go straight to the same helper. Most operations first check for a
 * token and a session; when either is missing, the listener gets an Exception under that
 * operation's event type and nothing is sent. Chat messages always go out as sendMsg with event
 * type 116.
 */
package com.im.sdk

import android.util.Log
import com.fz.common.utils.ObjectUtils
import com.im.sdk.bean.MessagesBean
import com.im.sdk.intf.Callback
import app.utils.LogUtil
import com.im.sdk.socket.ISocketCallback
import com.im.sdk.socket.SocketCallback
import com.im.sdk.socket.SocketProcessHelper
import io.socket.client.Socket
import java.util.HashMap

class ISocketApiImpl : ISocketApi {
    override fun connected(): Boolean =
        SocketProcessHelper.getHelper().connected()

    override fun disConnect() {
        SocketProcessHelper.getHelper().disConnect()
    }

    override fun getSocket(): Socket =
        SocketProcessHelper.getHelper().getSocket()

    override fun initSocket(callback: Callback) {
        SocketProcessHelper.getHelper().initSocket(callback)
    }

    override fun sendMessage(event: String, eventType: Int, params: Any, iSocketCallback: ISocketCallback) {
        SocketProcessHelper.getHelper().sendMessage(event, eventType, params, iSocketCallback)
    }

    companion object {
        const val TAG = "ISocketApiImpl"
    }

    // Reports an error to the listener and returns true when token or session is missing
    fun rejectIfNoSession(eventType: Int, listener: Callback): Boolean {
        // A null or empty value counts as missing. Both values are read from IMSdk at call time,
        // so a call made before they are set is rejected, not queued.
        if (IMSdk.serviceAccessToken.isNullOrEmpty() || IMSdk.curSessionId.isNullOrEmpty()) {
            val message = "token or session is null"
            Log.e(TAG, message)
            listener.call(eventType, Exception(message))
            return true
        }
        return false
    }

    override fun abandon(listener: Callback) {
        // Event type 119 marks abandon both in the rejection error and in the socket send, so the
        // listener sees the same code either way.
        if (rejectIfNoSession(119, listener)) return
        val params = HashMap<String, Any>()
        params["accessToken"] = IMSdk.serviceAccessToken
        params["curSessionId"] = IMSdk.curSessionId
        LogUtil.d(TAG + ">>>abandon:" + params)
        sendMessage(
            ISocketApi.EVENT_ABANDON,
            119, params,
            SocketCallback(listener)
        )
    }

    override fun register(listener: Callback) {
        // The chain runs register(listener) to register(null, listener) to
        // register(IMSdk.webSiteId, null, listener), so this form uses the SDK's website id and no
        // agent id.
        register(null, listener)
    }

    override fun register(agentId: String?, listener: Callback) {
        register(IMSdk.webSiteId, agentId, listener)
    }

    override fun register(webSiteId: String?, agentId: String?, listener: Callback) {
        // The session check also applies here, but the map carries only the token, the website id
        // and an optional agent id.
        if (rejectIfNoSession(118, listener)) return
        val params = HashMap<String, Any?>()
        params["accessToken"] = IMSdk.serviceAccessToken
        params["webSiteId"] = webSiteId
        // The agentId key is left out when agentId is null, while webSiteId is put in even when it
        // is null.
        if (null != agentId) {
            params["agentId"] = agentId
        }
        LogUtil.d(TAG + ">>>register:" + params)
        sendMessage(
            ISocketApi.EVENT_REGISTER,
            118, params,
            SocketCallback(listener)
        )
    }

    override fun sendTyping(typingStatus: String?, message: String?, listener: Callback) {
        if (rejectIfNoSession(120, listener)) return
        val params = HashMap<String, Any?>()
        params["accessToken"] = IMSdk.serviceAccessToken
        params["curSessionId"] = IMSdk.curSessionId
        params["typingStatus"] = typingStatus
        params["message"] = message
        LogUtil.d("UploadFile>>>typingStatus:$typingStatus,message:$message")
        sendMessage(
            ISocketApi.EVENT_SEND_TYPING,
            120,
            params,
            SocketCallback(listener)
        )
    }

    override fun sendReadMsg(messageId: String?, listener: Callback) {
        if (rejectIfNoSession(123, listener)) return
        val params = HashMap<String, Any?>()
        params["accessToken"] = IMSdk.serviceAccessToken
        params["curSessionId"] = IMSdk.curSessionId
        // A single message id goes under the key _id; sendReceiveMsg puts a whole id list under
        // the same key.
        params["_id"] = messageId
        LogUtil.d("UploadFile>>>messageId:$messageId")
        sendMessage(
            ISocketApi.EVENT_SEND_READ_MSG,
            123,
            params,
            SocketCallback(listener)
        )
    }

    override fun sendReceiveMsg(msgIds: List<String>?, listener: Callback) {
        if (rejectIfNoSession(122, listener)) return
        val params = HashMap<String, Any?>()
        params["accessToken"] = IMSdk.serviceAccessToken
        params["curSessionId"] = IMSdk.curSessionId
        params["_id"] = msgIds
        sendMessage(
            ISocketApi.EVENT_SEND_RECEIVE_MSG,
            122,
            params,
            SocketCallback(listener)
        )
    }

    // Sends the request held by the message bean
    override fun sendMessage(message: MessagesBean?, listener: Callback) {
        if (ObjectUtils.isNotNull(message)) {
            sendMessage(message!!.request, listener)
        } else {
            // A null bean is reported with event type 0, and nothing is sent.
            listener.call(0, Exception("message is null"));
        }
    }

    override fun sendMessage(params: Any?, listener: Callback) {
        if (ObjectUtils.isNotNull(params)) {
            LogUtil.d("UploadFile>>>request:" + params)
            // The non-null assertion relies on the isNotNull check above; every chat message uses
            // event type 116.
            sendMessage(ISocketApi.EVENT_SEND_MSG, 116, params!!, SocketCallback(listener))
        } else {
            // As with a null bean, a null request is reported with event type 0.
            listener.call(0, Exception("params is null"))
        }
    }

    /**
     * close does the same as disConnect, so using this object in a use block ends the socket
     * connection.
     */
    override fun close() {
        disConnect()
    }
}
