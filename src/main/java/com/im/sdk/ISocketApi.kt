/*
 * Declares the socket chat operations, each sent as one of the event names below with a Callback
 * listener for the outcome. It extends ISocketProcess, and Closeable lets callers end the
 * connection with close.
 */
package com.im.sdk

import com.im.sdk.bean.MessagesBean
import com.im.sdk.intf.Callback
import com.im.sdk.socket.ISocketProcess
import java.io.Closeable

interface ISocketApi : ISocketProcess, Closeable {
    /**
     * These strings are the event names passed to the socket send, one per operation declared
     * below.
     */
    companion object {

        //socket会话事件
        const val EVENT_REGISTER = "register"//发起建立会话请求
        const val EVENT_ABANDON = "abandon"//结束会话
        const val EVENT_SEND_TYPING = "sendTyping"//正在输入状态
        const val EVENT_SEND_READ_MSG = "sendReadMsg"//消息单独已读
        const val EVENT_SEND_RECEIVE_MSG= "sendReceiveMsg"//消息单独已接收：id数组
        const val EVENT_SEND_MSG = "sendMsg"//发消息
    }

    //************socket部分*************

    fun abandon(listener: Callback)

    fun register(listener: Callback)

    fun register(agentId : String?, listener: Callback)
    /**
     * Here webSiteId may be null, so callers can register without a website id.
     */
    fun register(webSiteId: String?, agentId: String?, listener: Callback)

    fun sendTyping(typingStatus: String?, message: String?, listener: Callback)

    fun sendReadMsg(messageId: String?, listener: Callback)

    /**
     * A null list is accepted here and passed on as is.
     */
    fun sendReceiveMsg(msgIds: List<String>?, listener: Callback)

    fun sendMessage(message: MessagesBean?, listener: Callback)

    fun sendMessage(params: Any?, listener: Callback)

}
