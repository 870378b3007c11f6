/*
 * Builds outgoing chat messages and their request payloads, then hands them to the SDK's socket
 * manager. buildMessage creates a MessagesBean and uses its creation time as the msgid, then
 * attaches a map from buildRequest. Every buildRequest overload ends in the four-argument version,
 * which reads the access token and current session id from IMSdk. The sendMessage overloads end in
 * the three-argument version, which checks the session state, records the message, and sends it
 * through SdkManager. Each failure is reported to the callback with code 116.
 */
package com.im.sdk.utils

import android.content.Context
import com.im.sdk.IMSdk
import com.im.sdk.SdkManager
import com.im.sdk.bean.MessagesBean
import com.im.sdk.intf.Callback
import app.utils.LogUtil
import app.utils.StringUtil

object SocketRequestUtil {
    fun buildMessage(params: HashMap<String, Any?>?, msg: String?): MessagesBean {
        val bean = MessagesBean(System.currentTimeMillis(), 2, msg)
        // The msgid is the bean's createTime written as a decimal string, so a bean created at
        // 1700000000000 gets msgid "1700000000000".
        bean.msgid = "${bean.createTime}"
        val msgid = bean.msgid
        bean.request = buildRequest(msgid, msg, params)
        return bean
    }

    /**
     * Changes params in place. The change happens only when msg is non-empty and
     * params["data"]["eventData"] is a map; eventData then gets status 1 and kAIMessageKey set to
     * msg. In every other case params is left as it was.
     */
    fun buildOther(params: Map<String, Any?>, msg: String?) {
        if(StringUtil.isNotEmpty(msg)){
            val data = params.get("data")
            if(data is Map<*, *>){
                val eventData = data["eventData"]
                if(eventData is Map<*, *>){
                    (eventData as MutableMap<String, Any?>)["status"] = 1
                    eventData["kAIMessageKey"] = msg
                }
            }
        }
    }

    fun buildMessage(msg: String?): MessagesBean {
        val bean = MessagesBean(System.currentTimeMillis(), 2, msg)
        bean.msgid = "${bean.createTime}"
        val msgid = bean.msgid
        bean.request = buildRequest(msgid, msg)
        return bean
    }

    fun buildRequest(msgid: String, msg: String?): HashMap<String, Any?> {
        return buildRequest(msgid, msg, null, null)
    }

    fun buildRequest(
        msgid: String, msg: String?,
        attachment: List<HashMap<String, Any?>>?
    ): HashMap<String, Any?> {
        return buildRequest(msgid, msg, null, attachment)
    }

    fun buildRequest(
        msgid: String, msg: String?,
        map: HashMap<String, Any?>?
    ): HashMap<String, Any?> {
        return buildRequest(msgid, msg, map, null)
    }

    /**
     * Returns an empty map when the access token or the session id is missing. Otherwise it
     * returns accessToken plus a messageInfo map. That map always holds curSessionId and msgid,
     * and holds message, template and Attachement only when they are present.
     */
    fun buildRequest(
        msgid: String, msg: String?,
        map: HashMap<String, Any?>?,
        attachment: List<HashMap<String, Any?>>?
    ): HashMap<String, Any?> {
        val hashMap = HashMap<String, Any?>()
        if (!IMSdk.serviceAccessToken.isNullOrEmpty() &&
            !IMSdk.curSessionId.isNullOrEmpty()
        ) {
            hashMap["accessToken"] = IMSdk.serviceAccessToken
            val messageInfo = HashMap<String, Any?>()
            messageInfo["curSessionId"] = IMSdk.curSessionId
            if(StringUtil.isNotEmpty(msg)){
                messageInfo["message"] = msg
            }
            if (map != null) {
                // buildOther runs before the map is stored as template, so the template sent
                // carries the injected status and message. The caller's map is changed too.
                buildOther(map, msg)
                messageInfo["template"] = map
            }

            messageInfo["msgid"] = msgid
            if (attachment != null) {
                messageInfo["Attachement"] = attachment
            }
            hashMap["messageInfo"] = messageInfo
            LogUtil.d("buildRequest>>>msgid:$msgid,attachment:$attachment")
        }
        return hashMap
    }

    fun sendMessage(context: Context?, msg: String?, callback: Callback?): MessagesBean {
        val msges = buildMessage(msg)
        sendMessage(context, msg, msges, callback)
        return msges
    }

    fun sendMessage(
        context: Context?, msg: String?, params: HashMap<String, Any?>?,
        callback: Callback?
    ): MessagesBean {
        val msges = buildMessage(params, msg)
        sendMessage(context, msg, msges, callback)
        return msges
    }

    fun sendMessage(
        context: Context?, params: Any?,
        messages: MessagesBean?, callback: Callback?
    ) {
        // A null messages skips this assignment and is then rejected by the checks in the
        // three-argument overload.
        messages?.request = params
        sendMessage(context, messages, callback)
    }

    fun sendMessage(context: Context?, messages: MessagesBean?, callback: Callback?) {
        val email = IMSdk.email
        // Email, session id, context and messages must all be present. A failure in any of them
        // produces the same code 116 with the same "curSessionId is null." exception.
        if (email.isNullOrEmpty() ||
            IMSdk.curSessionId.isNullOrEmpty()
            || context == null
            || messages == null
        ) {
            callback?.call(116, Exception("curSessionId is null."))
            return
        }
        messages.email = email
        messages.curSessionId = IMSdk.curSessionId
        val sdkManager = SdkManager.getSdkManager()
        messages.sendType =
            if (sdkManager.connected()) 18 else
                19
        if (SdkManager.getSdkManager().connected()) {
            // The message is inserted through ProcessMsgDataUtil only when the socket is
            // connected, and before sending. When the socket is disconnected, nothing is recorded
            // and only the callback is notified.
            ProcessMsgDataUtil.insertChatMessage(context, messages)
            sdkManager.sendMessage(messages, callback)
        } else {
            callback?.call(116, Exception("Socket is closed."))
        }
    }
}
