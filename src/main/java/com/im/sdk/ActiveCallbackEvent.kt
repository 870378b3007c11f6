/*
 * Dispatches each event delivered to the listener by its type code. Some JSON results are parsed
 * into beans with Gson. A successful abandon first tears down the connection. A sent-message
 * acknowledgement becomes a stored MessagesBean. Every other type passes the raw result through.
 * All delivery goes through the inherited notifyCallback and notifyError, which reach the listener
 * only while its soft reference is still set.
 */
package com.im.sdk

import com.im.sdk.bean.AbandonBean
import com.im.sdk.bean.MessagesBean
import com.im.sdk.bean.ReceiveCommonBean
import com.im.sdk.bean.ReceiveEndTalkBean
import com.im.sdk.intf.Callback
import com.im.sdk.utils.ImUtils
import com.im.sdk.utils.ProcessMsgDataUtil
import app.utils.StringUtil
import org.json.JSONObject

/**
 * The listener must be non-null; passing null throws at construction because of the non-null
 * assertion.
 */
class ActiveCallbackEvent(listener: Callback?) : CallbackWrapper(listener!!) {


    override fun call(type: Int, e: Exception?, vararg args: Any?) {
        val result = ImUtils.checkArgs(*args)
        when (type) {
            EventType.TYPE_RECEIVE_COMMON -> {
                // The result is parsed from its string form, so it has to serialize to JSON that
                // fits ReceiveCommonBean.
                if (!notifyCallback(
                        type,
                        gson.fromJson(result.toString(), ReceiveCommonBean::class.java),
                        e
                    )
                ) {
                    notifyError(type, Exception("failure"))
                }
            }

            EventType.TYPE_RECEIVE_END_TALK -> {
                if (!notifyCallback(
                        type,
                        gson.fromJson(result.toString(), ReceiveEndTalkBean::class.java),
                        e
                    )
                ) {
                    notifyError(type, Exception("failure"))
                }
            }

            EventType.TYPE_REGISTER -> {
                notifyCallback(type, result, e)
            }

            EventType.TYPE_ABANDON -> {
                // Connection and session are cleared before the listener is told, so a listener
                // reading IMSdk.sdkState already sees them null; on failure nothing is torn down.
                if (e == null) {
                    SdkManager.getSdkManager().disConnect()
                    IMSdk.sdkState.connection = null
                    IMSdk.sdkState.session = null
                }
                // The listener reads the result as an AbandonBean, as PassiveCallbackEvent hands event 119 on.
                notifyCallback(type, if (e == null) gson.fromJson(result.toString(), AbandonBean::class.java) else result, e)
            }

            EventType.TYPE_SEND_MSG -> {
                // The error argument is ignored here; success or failure is judged only from the
                // response body.
                handleResponse(type, result)
            }

            else -> {
                notifyCallback(type, result, e)
            }
        }
    }

    /**
     * A JSONObject with success true and a data object becomes a MessagesBean; success without
     * data delivers null; anything else, including a missing success flag, goes to notifyError.
     * For example, {"success":true,"data":{"message":"hi","createTime":5}} yields MessagesBean(5,
     * 0, "hi") with isForward true, so it is also saved locally.
     */
    fun handleResponse(type: Int, result: Any?) {
        if (isJsonObject(result)) {
            val obj = result as JSONObject
            if (obj.optBoolean("success")) {
                val data = obj.optJSONObject("data")
                if (null != data) {
                    val createTime = data.optLong("createTime")
                    val msgContent = data.optString("message")
                    val source = data.optInt("source")
                    val attachment = ImUtils.findAttacheId(msgContent)
                    val hasAttchment = StringUtil.isNotEmpty(attachment)
                    val msgBean = MessagesBean(createTime, source, msgContent)
                    msgBean.setHasAttchment(hasAttchment)
                    // isForward defaults to true when the key is absent, and it sets both the send
                    // type and whether the message is inserted locally.
                    val isForward = data.optBoolean("isForward", true)
                    msgBean.setEmail(IMSdk.email)
                    msgBean.setId(data.optString("_id"))
                    msgBean.setSendType(isForward)
                    msgBean.setMsgid(data.optString("msgid"))
                    if (isForward) {
                        ProcessMsgDataUtil.insertChatMessage(IMSdk.context, msgBean)
                    }
                    notifyCallback(type, msgBean, null)
                } else {
                    //通知项目
                    notifyCallback(type, null, null)
                }
                return
            }
        }
        //通知项目
        notifyError(type, Exception("failure"))
    }
}
