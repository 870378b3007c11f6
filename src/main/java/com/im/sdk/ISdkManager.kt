package com.im.sdk

import com.im.sdk.bean.MessagesBean
import com.im.sdk.intf.Callback
import io.socket.client.Socket
import java.io.Closeable
import java.io.File
import java.util.HashMap

/**
 * Closeable, so the manager can be released with use {}. What closing tears down is left to each
 * implementation.
 */
interface ISdkManager : Closeable {
    fun getSocket(): Socket

    fun initSocket(callback: Callback?)

    fun connected(): Boolean

    fun disConnect()

    fun requestHistoryToEmail(email : String, listener: Callback?)

    fun requestInitWebSite(listener: Callback?)

    fun requestVisitorType(listener: Callback?)

    fun requestWebsiteInfo(listener: Callback?)

    fun requestEvaluate(content: String, isLiked: Boolean, starCount: Int, listener: Callback?)
    fun requestEvaluate(array: List<String>, starCount: Int, listener: Callback?)

    fun checkFileExist (
        file: File,
        msgid: String,
        listener: Callback?
    )

    //http上传文件
    fun uploadFile(
        content: HashMap<String, Any?>,
        msgid: String,
        file: File,
        listener: Callback?
    )

    /**
     * 获取坐席配置 (http 方式)
     * @param skillId
     * @param skillName
     * @param listener
     */
    fun requestAccessToken(skillId: String, skillName: String, listener: Callback?)

    fun requestMessages(endMsgTime: Long, listener: Callback?)

    fun requestAiOrders(page: Int, pageSize: Int, listener: Callback?)

    fun abandon(listener: Callback?)

    /**
     * 注册 只保留socketio方式？
     * @param listener
     */
    fun register(listener: Callback?)

    /**
     * Unlike ISocketApi.register, webSiteId is non-null here; only agentId may be null.
     */
    fun register(agentId: String?, listener: Callback?)
    fun register(webSiteId: String, agentId: String?, listener: Callback?)

    /**
     * 正在输入状态
     * @param typingStatus 1:正在输入。2:输入完成
     * @param message : 包含消息内容
     * @param listener
     */
    fun sendTyping(typingStatus: String, message: String, listener: Callback?)

    /**
     * socket消息单独已读
     * @param messageId : 要已读的消息的id
     * @param listener
     */
    fun sendReadMsg(messageId: String, listener: Callback?)

    /**
     * socket消息单独已接收
     * @param msgIds : 要已接收的消息的ids
     * @param listener
     */
    fun sendReceiveMsg(msgIds: List<String>, listener: Callback?)

    /**
     * 发消息
     * @param message : 消息实体对象
     * @param listener
     */
    fun sendMessage(message: MessagesBean, listener: Callback?)

    /**
     * 发消息
     * @param request : 消息实体对象
     * @param listener
     */
    fun sendMessage(request : Any, listener: Callback?)

    /**
     * 访客是否填写了评价
     * @param listener
     */
    fun requestCheckVisitorSurvey(listener: Callback?)
}
