/*
 * Intercepts passive SDK events. Some payloads are parsed into beans and some trigger follow-up
 * SdkManager requests, and results then go to the wrapped listener through notifyCallback or
 * notifyError.
 */
package com.im.sdk

import com.im.sdk.bean.AbandonBean
import com.im.sdk.bean.ReceiveCommonBean
import com.im.sdk.bean.ReceiveEndTalkBean
import com.im.sdk.bean.VisitorTypeBean
import com.im.sdk.intf.Callback
import com.im.sdk.utils.ImUtils

class PassiveCallbackEvent(listener: Callback?) : CallbackWrapper(listener) {

    override fun call(type: Int,e: Exception?,vararg objects: Any?) {
        val res = ImUtils.checkArgs(*objects)
        when (type) {
            90,
            114 -> {
                // Requests the visitor type only when none is cached, with this object as the
                // callback for the reply.
                if (IMSdk.instance().visitorType == null) {
                    SdkManager.getSdkManager().requestVisitorType(this)
                }
                notifyCallback(type ,res,e)
            }
            111 -> {
                // A null payload and a false result from notifyCallback both end in a failure
                // error.
                if (res != null && notifyCallback(type , gson.fromJson(res.toString(), ReceiveCommonBean::class.java), e)) {
                    return
                }
                notifyError(type,Exception("failure"))
            }
            119 -> {
                if (notifyCallback(type ,gson.fromJson(res.toString(), AbandonBean::class.java), e)) {
                    return
                }
                // If notifyCallback returns false for the parsed bean, the raw payload is
                // forwarded instead.
                notifyCallback(type ,res,e)
            }
            126 -> {
                if (res is VisitorTypeBean) {
                    val status = res.status
                    // Any status other than 1 or 2 triggers registration.
                    if (status != 1 && status != 2) {
                        SdkManager.getSdkManager().register(this)
                    }
                }

                notifyCallback(type ,res,e)
            }
            115 -> {
                if (res != null) {
                    val bean = gson.fromJson(res.toString(), ReceiveEndTalkBean::class.java)
                    // Disconnects and detaches the SDK listener before this event is forwarded.
                    SdkManager.getSdkManager().disConnect()
                    if (IMSdk.instance() != null) {
                        IMSdk.instance().listener = null
                    }
                    if (notifyCallback(type,bean,e)) return
                }
                notifyError(type, Exception("failure"))
            }
            else -> notifyCallback(type ,res,e)
        }
    }
}
