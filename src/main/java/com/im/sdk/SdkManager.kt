/*
 * SdkManager is one shared front over a socket API and an HTTP API. It turns their replies into
 * numbered event codes for the caller's Callback and stores successful results in IMSdk's shared
 * state. The usual order is: requestAccessToken saves the token and opens the socket, the connect
 * event (90) triggers requestVisitorType, and that call registers the visitor unless its status is
 * 1 or 2. To send an image, checkFileExist compresses it and asks the server about it, then either
 * uploads it (status 0) or goes straight to sendUploadFile (status 1). Every socket event passes
 * through socketCallback and sendSubscribe, which deliver it to the subscribers list or, when that
 * list is empty, to the single serviceCallback.
 */
package com.im.sdk

import fileutil.FileUtils
import com.fz.gson.GsonProvider
import com.im.sdk.bean.AccessTokenBean
import com.im.sdk.bean.FileExistBean
import com.im.sdk.bean.InitWebSiteBean
import com.im.sdk.bean.MessagesBean
import com.im.sdk.bean.ReceiveCommonBean
import com.im.sdk.bean.VisitorTypeBean
import com.im.sdk.bean.website.QuestionnaireBean
import com.im.sdk.bean.website.WebSiteBean
import com.im.sdk.intf.Callback
import app.utils.LogUtil
import com.im.sdk.ui.ChattingActivity
import com.im.sdk.utils.RxJavaUtil
import com.im.sdk.utils.SocketRequestUtil
import com.im.sdk.utils.compressImage
import base64util.Base64Util
import app.utils.StringUtil
import io.reactivex.rxjava3.observers.DisposableObserver
import io.socket.client.Socket
import java.io.File
import java.lang.ref.SoftReference
import java.util.LinkedList
import org.json.JSONObject

class SdkManager : ISdkManager {

    companion object {
        fun getSdkManager(): SdkManager {
            return InnerHelper.getSdkManager()
        }

        @JvmStatic
        fun instance(): SdkManager {
            return getSdkManager()
        }
    }

    /**
     * Both back ends can be replaced later through setSocketApi and setHttpApi, so every call
     * reads the current field rather than a captured copy.
     */
    private var socketApi: ISocketApi = ISocketApiImpl()
    private var httpApi: IHttpApi = HttpApiImpl()

    /**
     * The SdkManager is built when InnerHelper is first accessed, so the first
     * getSdkManager()/instance() call runs the init block and starts the service.
     */
    private object InnerHelper {
        private var sdkManager: SdkManager = SdkManager()
        fun getSdkManager(): SdkManager {
            return sdkManager
        }
    }

    init {
        //启动长连接通知服务
        ImSdkService.restartWithNotification(IMSdk.context, ChattingActivity::class.java)
    }

    /**
     * This is the listener passed to initSocket and register. Some event codes are rewritten into
     * a chat MessagesBean and end with return, so subscribers never receive the raw args for them.
     * Every other code falls through to the final sendSubscribe with its original args.
     */
    private val socketCallback = object : Callback {
        override fun call(eventType: Int, exception: Exception?, vararg args: Any?) {
            when (eventType) {
                90 -> {//连接
                    // The visitor type is only requested while none is cached, so a reconnect does
                    // not repeat the request after it has succeeded.
                    if (IMSdk.isInitialize() && IMSdk.instance().visitorType == null) {
                        requestVisitorType(this)
                    }
                }

                111 -> {//转接
                    val any = args[0]
                    if (any is JSONObject) {
                        val gson = GsonProvider.getGson()
                        val receiveBean = gson.fromJson<ReceiveCommonBean?>(
                            any.toString(), ReceiveCommonBean::class.java
                        )
                        // If Gson cannot fill the bean or its data, the code below reads the raw
                        // JSON and still abandons the session or reconnects. In that case nothing
                        // is forwarded, because of the return at the end of this branch.
                        if (receiveBean != null) {
                            val data = receiveBean.data
                            if (data != null) {
                                // For a data.type not listed below, transfer stays "" and
                                // subscribers still get a message with empty text.
                                var transfer = ""
                                when (data.type) {
                                    2 -> {
                                        val agentName = data.agentName
                                        IMSdk.agentId = data.agentId
                                        IMSdk.agentName = agentName
                                        // imSdkTips or its transfer_cs may be missing when website
                                        // info has not loaded, so the localized im_transferred
                                        // string is used instead. For example, with that string
                                        // and agentName "Amy", the text is "<im_transferred> Amy".
                                        try {
                                            transfer = IMSdk.instance().imSdkTips.transfer_cs
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            transfer = IMSdk.context.getString(R.string.im_transferred)
                                        }
                                        transfer += " $agentName"
                                    }
                                    // Types 1 and 9 end the session. Type 1 gets a fixed English
                                    // text, and type 9 gets the localized agent error.
                                    9, 1 -> {
                                        abandon(this)
                                        transfer =
                                            if (data.type == 1) "No Agents." else IMSdk.context.getString(
                                                R.string.im_agent_error
                                            )
                                    }
                                    // Types 3 and 4 re-run initSocket with this same callback, so
                                    // the socket is set up again and later events still arrive
                                    // here.
                                    3, 4 -> {
                                        transfer =
                                            if (data.type == 3) "Agent is disconnected" else "Agent is reconnecting"
                                        initSocket(this)
                                    }
                                }
                                // Type 0 is the message type used for these generated notices. The
                                // parsed data goes along as a second argument so subscribers can
                                // read the transfer details.
                                val message = MessagesBean(System.currentTimeMillis(), 0, transfer)
                                sendSubscribe(eventType, exception, message, data)
                                return
                            }
                        }
                        val data = any.optJSONObject("data")
                        if (data != null) {
                            val type = data.optInt("type")
                            when (type) {
                                1, 9 -> {
                                    abandon(this)
                                }
                                3, 4 -> {
                                    initSocket(this)
                                }
                            }
                        }
                    }
                    return
                }
                119 -> {//客服接受/拒绝转接
                    try {
                        // A successful reply ends the session through abandon. The raw args are
                        // still forwarded after this branch.
                        val result = args[0] as JSONObject
                        if (result.optBoolean("success")) {
                            abandon(this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                114 -> {//获取客服信息
                    if (args.isNotEmpty()) {
                        val result = args[0] as JSONObject?
                        if (result != null) {
                            val data = result.optJSONObject("data")
                            if (data != null) {
                                try {
                                    val agentName = data.optString("agentName")
                                    val agentId = data.optString("agentId")
                                    // A change only counts when a non-empty agentId differs from
                                    // the stored one, so an empty id never resends the join text.
                                    val isChanged = StringUtil.isNotEmpty(agentId) && agentId != IMSdk.agentId
                                    IMSdk.agentId = agentId
                                    IMSdk.agentName = agentName
                                    // The join notice is built once per agent. For example,
                                    // join_success "Joined" with agent "Amy" gives "Joined Amy",
                                    // and a null join_success trims down to just "Amy".
                                    if (IMSdk.instance().joinMessage == null || isChanged) {
                                        val joinSuccess =
                                            IMSdk.instance()?.webSiteBean?.survey?.chat_survey?.chatting?.join_success
                                        val message = MessagesBean(
                                            System.currentTimeMillis(),
                                            0,
                                            "${joinSuccess ?: ""} $agentName".trim()
                                        )
                                        IMSdk.instance().joinMessage = message
                                        sendSubscribe(eventType, exception, message)
                                        return
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // This point is reached when no join notice was sent, including parse
                    // failures. The raw args are then forwarded by the line after the when.
                    if (IMSdk.isInitialize() && IMSdk.instance().visitorType == null) {
                        requestVisitorType(this)
                    }
                }
            }
            sendSubscribe(eventType, exception, *args)
        }
    }

    /**
     * Event 131 reports the result. Success passes the isClosed flag as the only argument, and
     * failure passes only an exception. A reply that is not an InitWebSiteBean also counts as
     * failure.
     */
    override fun requestInitWebSite(listener: Callback?) {
        httpApi.requestInitWebSite { eventType, exception, objects ->
            LogUtil.d("SdkManager>>requestInitWebSite>>>callback:$listener")
            if (exception == null) {
                // checkObject returns null unless the first argument is exactly this class, so an
                // unexpected payload falls through to the failure call.
                val bean = checkObject(InitWebSiteBean::class.java, *objects)
                if (bean != null) {
                    IMSdk.isClosed = bean.isIsClosed
                    listener?.call(131, null, bean.isIsClosed)
                    return@requestInitWebSite
                }
            }
            listener?.call(131, exception ?: Exception("request InitWebSite failure"))
        }
    }

    override fun requestWebsiteInfo(listener: Callback?) {
        httpApi.requestWebsiteInfo { eventType, exception, objects ->
            LogUtil.d("HttpApiImpl>>>object:" + objects.contentToString())
            LogUtil.d("SdkManager>>requestWebsiteInfo>>>callback:$listener")
            if (exception == null) {
                val bean = checkObject(WebSiteBean::class.java, *objects)
                if (bean != null) {
                    // The site bean and the SDK tips are stored before the Route search. They stay
                    // set even when the listener is then told of a failure.
                    IMSdk.instance().webSiteBean = bean
                    try {
                        IMSdk.instance().imSdkTips = bean.survey.chat_survey.IM_SDK
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    var questionnaireList: List<QuestionnaireBean>? = null
                    try {
                        questionnaireList = bean.survey.prechat_survey.questionnaire_items
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Only the first questionnaire item whose ctl_type equals "Route", ignoring
                    // case, is turned into a message, and the callback then returns.
                    questionnaireList?.let { list ->
                        for (questionnaire in list) {
                            if ("Route".equals(questionnaire.ctl_type, true)) {
                                // routeTime is set only once while it is 0 or less. Later calls
                                // reuse it, so the Route message keeps the same createTime, msgid
                                // and id each time, which lets callers spot duplicates.
                                if (IMSdk.routeTime <= 0) {
                                    IMSdk.routeTime = System.currentTimeMillis()
                                }
                                // Int.MIN_VALUE marks this message as the route questionnaire
                                // rather than a normal chat message.
                                val message = MessagesBean(IMSdk.routeTime, Int.MIN_VALUE, questionnaire)
                                message.msgid = "" + message.createTime + ""
                                message.id = "" + message.createTime
                                listener?.call(124, null, message)
                                return@requestWebsiteInfo
                            }
                        }
                    }
                }
            }
            // This also runs when the site loaded but has no Route item, so the listener gets 124
            // with an exception in that case too.
            listener?.call(124, exception ?: Exception("request WebSiteBean failure"))
        }
    }

    override fun requestAccessToken(
        skillId: String, skillName: String, listener: Callback?
    ) {
        // On success the listener is not called. What follows is driven by socketCallback, through
        // either a new connection or a visitor type request. Only failure reaches the listener,
        // with event 125.
        httpApi.requestAccessToken(skillId, skillName, callback@ { eventType, exception, objects ->
            LogUtil.d("SdkManager>>requestAccessToken>>>callback:$listener")
            if (exception == null) {
                val bean = checkObject(AccessTokenBean::class.java, *objects)
                if (bean != null) {
                    IMSdk.instance().accessTokenBean = bean
                    IMSdk.skillId = skillId
                    IMSdk.serviceAccessToken = bean.accessToken
                    IMSdk.curSessionId = bean.curSessionId
                    IMSdk.visitorName = bean.visitorName
                    if (!connected()) {
                        initSocket(socketCallback)
                    } else {
                        requestVisitorType(socketCallback)
                    }
                    return@callback
                }
            }
            listener?.call(125, exception ?: java.lang.Exception("request AccessToken failure"))
        })
    }

    override fun disConnect() {
        socketApi.disConnect()
    }

    override fun close() {
        socketApi.close()
    }

    override fun connected(): Boolean {
        return socketApi.connected()
    }

    override fun getSocket(): Socket {
        return socketApi.getSocket()
    }

    /**
     * initSocket wraps the listener in PassiveCallbackEvent, while the send, register and abandon
     * calls below wrap theirs in ActiveCallbackEvent.
     */
    override fun initSocket(listener: Callback?) {
        socketApi.initSocket(PassiveCallbackEvent(listener))
    }

    override fun sendTyping(
        typingStatus: String, message: String, listener: Callback?
    ) {
        socketApi.sendTyping(typingStatus, message, ActiveCallbackEvent(listener))
    }

    override fun sendReceiveMsg(msgIds: List<String>, listener: Callback?) {
        socketApi.sendReceiveMsg(msgIds, ActiveCallbackEvent(listener))
    }

    override fun sendReadMsg(messageId: String, listener: Callback?) {
        socketApi.sendReadMsg(messageId, ActiveCallbackEvent(listener))
    }

    override fun sendMessage(request: Any, listener: Callback?) {
        socketApi.sendMessage(request, ActiveCallbackEvent(listener))
    }

    override fun sendMessage(message: MessagesBean, listener: Callback?) {
        socketApi.sendMessage(message, ActiveCallbackEvent(listener))
    }

    override fun register(listener: Callback?) {
        socketApi.register(ActiveCallbackEvent(listener))
    }

    override fun register(agentId: String?, listener: Callback?) {
        socketApi.register(agentId, ActiveCallbackEvent(listener))
    }

    override fun register(webSiteId: String, agentId: String?, listener: Callback?) {
        socketApi.register(webSiteId, agentId, ActiveCallbackEvent(listener))
    }

    override fun abandon(listener: Callback?) {
        socketApi.abandon(ActiveCallbackEvent(listener))
    }

    /**
     * The listener is handed straight to the HTTP layer with no logging wrapper, so it gets
     * whatever event codes that layer uses.
     */
    override fun requestMessages(endMsgTime: Long, listener: Callback?) {
        httpApi.requestMessages(endMsgTime, listener)
    }

    override fun requestEvaluate(array: List<String>, starCount: Int, listener: Callback?) {
        httpApi.requestEvaluate(array, starCount, callback@ { eventType, exception, objects ->
            LogUtil.d("SdkManager>>requestEvaluate>>>callback:$listener")
            listener?.call(eventType, exception, *objects)
        })
    }

    override fun requestEvaluate(content: String, isLiked: Boolean, starCount: Int, listener: Callback?) {
        // The listener is held only through a SoftReference, so the pending request does not keep
        // it reachable. If it has been cleared by the time the reply comes, the result is dropped
        // without notice.
        val weakListener = SoftReference(listener)
        httpApi.requestEvaluate(content, isLiked, starCount) { eventType, exception, objects ->
            val callback: Callback? = weakListener.get()
            LogUtil.d("SdkManager>>requestEvaluate>>>callback:$callback")
            callback?.call(eventType, exception, *objects)
        }
    }

    override fun requestHistoryToEmail(email: String, listener: Callback?) {
        httpApi.requestHistoryToEmail(email) { eventType, exception, objects ->
            LogUtil.d("SdkManager>>requestHistoryToEmail>>>callback:$listener")
            listener?.call(eventType, exception, *objects)
        }
    }

    override fun requestCheckVisitorSurvey(listener: Callback?) {
        httpApi.requestCheckVisitorSurvey { eventType, exception, objects ->
            LogUtil.d("SdkManager>>requestCheckVisitorSurvey>>>callback:$listener")
            listener?.call(eventType, exception, *objects)
        }
    }

    /**
     * Event 127 carries every failure. Status 1 in the reply means the upload is stored, and the
     * file is then announced over the socket. Any other status, or an unreadable reply, becomes
     * "Upload file failure."
     */
    override fun uploadFile(content: HashMap<String, Any?>, msgid: String, file: File, listener: Callback?) {
        httpApi.uploadFile(content, msgid, file) { eventType, exception, objects ->
            LogUtil.d("SdkManager>>uploadFile>>>callback:$listener")
            var errorMsg: Exception? = exception
            if (errorMsg == null) {
                val fileExist = checkObject(FileExistBean::class.java, *objects)
                if (fileExist != null) {
                    LogUtil.d("HttpApiImpl>>>FileExistBean:$fileExist")
                    if (fileExist.status == 1) {
                        sendUploadFile(fileExist, msgid, file, listener)
                        return@uploadFile
                    }
                }
                errorMsg = Exception("Upload file failure.")
            }
            listener?.call(127, errorMsg)
        }
    }

    /**
     * GIF files, matched by extension ignoring case, are returned unchanged. Every other file goes
     * through compressImage with 1080f and 1920f.
     */
    private fun compressImageIfNeeded(file: File): File {
        return if ("gif".equals(FileUtils.getFileExtension(file), true)) {
            file
        } else {
            compressImage(file, 1080f, 1920f)
        }
    }

    //获取访客分类
    override fun requestVisitorType(listener: Callback?) {
        httpApi.requestVisitorType { eventType, exception, objects ->
            LogUtil.d("SdkManager>>requestVisitorType>>>callback:$listener")
            var errorMsg: Exception? = exception
            if (errorMsg == null) {
                val visitorType = checkObject(VisitorTypeBean::class.java, *objects)
                if (visitorType != null) {
                    val status = visitorType.status
                    // Statuses 1 and 2 skip registration. Any other status registers the visitor
                    // through socketCallback, so the register reply flows to subscribers.
                    if (status != 1 && status != 2) {
                        register(socketCallback)//分类信息
                    }

                    IMSdk.agentId = visitorType.agentId
                    IMSdk.agentName = visitorType.agentName

                    val visitorType1 = IMSdk.instance().visitorType
                    if (visitorType1 == null || visitorType1.agentId != visitorType.agentId) {
                        IMSdk.instance().visitorType = visitorType
                        listener?.call(126, null, visitorType)
                    }
                    return@requestVisitorType
                }
                errorMsg = java.lang.Exception("request VisitorType failure")
            }
            listener?.call(126, errorMsg)
        }
    }

    /**
     * The file's full Base64 content goes into a JPEG data URI as the thumbnail, with fixed width
     * and height "100". The socket message is linked to the upload by msgid and by the "[FJ:<id>]"
     * client id.
     */
    private fun sendUploadFile(
        fileExistBean: FileExistBean, msgid: String, file: File, listener: Callback?
    ) {
        try {
            val id = fileExistBean._id
            val clientId = "[FJ:$id]"
            val map = HashMap<String, Any?>()
            map["id"] = id
            map["name"] = file.name
            map["thumbnail"] = "data:image/jpeg;base64," + Base64Util.encodeFileToBase64(file)
            map["width"] = "100"
            map["height"] = "100"
            map["type"] = "image/jpeg"
            val listX: MutableList<HashMap<String, Any?>> = ArrayList()
            listX.add(map)
            sendMessage(SocketRequestUtil.buildRequest(msgid, clientId, listX)) { eventType, exception, objects ->
                LogUtil.d("SdkManager>>sendUploadFile>>>callback:$listener")
                listener?.call(eventType, exception, *objects)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            listener?.call(127, e)
        }
    }

    /**
     * compressImageIfNeeded runs inside RxJavaUtil.observerCallable, and its result arrives in
     * onNext. The server reply is then handled on the compressed file, not the original.
     */
    override fun checkFileExist(file: File, msgid: String, callback: Callback?) {
        RxJavaUtil.observerCallable({ compressImageIfNeeded(file) },
            object : DisposableObserver<File>() {
                override fun onNext(outputFile: File) {
                    httpApi.checkFileExist(outputFile, msgid) { eventType, exception, objects ->
                        LogUtil.d("SdkManager>>checkFileExist>>>callback:$callback")
                        var errorMsg: Exception? = exception
                        if (errorMsg == null) {
                            val fileExist = checkObject(FileExistBean::class.java, *objects)
                            if (fileExist != null) {
                                // Status 0 means the server lacks the file. The upload starts with
                                // curpos set to the full compressed length. For example, a
                                // 250000-byte output sends curpos 250000.
                                if (fileExist.status == 0) {
                                    val content = HashMap<String, Any?>()
                                    content["plat"] = ""
                                    val data = HashMap<String, Any?>()
                                    data["_id"] = fileExist._id
                                    data["curpos"] = outputFile.length()
                                    content["data"] = data
                                    uploadFile(content, msgid, outputFile, callback)
                                    return@checkFileExist
                                } else if (fileExist.status == 1) {
                                    sendUploadFile(fileExist, msgid, outputFile, callback)
                                    return@checkFileExist
                                }
                            }
                            errorMsg = Exception("Check file failure.")
                        }
                        callback?.call(127, errorMsg)
                    }
                }

                override fun onComplete() {

                }

                // A compression error is wrapped in an Exception and reported as event 127, the
                // same code used for failed uploads.
                override fun onError(e: Throwable) {
                    callback?.call(127, Exception(e))
                }
            })
    }

    private fun sendSubscribe(eventType: Int, exception: Exception?, vararg objects: Any?) {
        // The list is copied under the lock, and the callbacks run outside it. A callback can then
        // subscribe or unsubscribe during dispatch without changing the list being looped over.
        val snapshot = synchronized(this) { ArrayList(subscribers) }
        if (snapshot.size > 0) {
            for (callback in snapshot) {
                callback.call(eventType, exception, *objects)
            }
        } else {
            serviceCallback?.call(eventType, exception, *objects)
        }
    }

    override fun requestAiOrders(page: Int, pageSize: Int, listener: Callback?) {
        // listener must not be null, because it is dereferenced with !! when the response arrives.
        httpApi.requestAiOrders(Callback { eventType, exception, objects ->
            listener!!.call(eventType, exception, *objects)
        }, page, pageSize)
    }

    /**
     * Ordered list of socket event listeners, guarded by this object's lock in subscribe,
     * unSubscribe and the snapshot in sendSubscribe.
     */
    private val subscribers = LinkedList<Callback>()
    private var serviceCallback: Callback? = null

    @Synchronized
    fun subscribe(subscribe: Callback?) {
        // Null and duplicate callbacks are ignored, so one callback never receives an event twice.
        if (subscribe == null || subscribers.contains(subscribe)) return
        subscribers.add(subscribe)
    }

    @Synchronized
    fun unSubscribe(subscribe: Callback) {
        subscribers.remove(subscribe)
    }

    @Synchronized
    fun serviceSubscribe(subscribe: Callback?) {
        // Only one service callback is kept. Setting a new one replaces the old.
        serviceCallback = subscribe
    }

    @Synchronized
    fun unServiceSubscribe() {
        serviceCallback = null
    }

    fun setSocketApi(iSocketApi: ISocketApi?) {
        // A null argument leaves the current implementation in place instead of clearing it.
        if (iSocketApi == null) return
        this.socketApi = iSocketApi
    }

    fun setHttpApi(imHttpApi: IHttpApi?) {
        if (imHttpApi == null) return
        this.httpApi = imHttpApi
    }

    /**
     * Only the first argument is checked, and its runtime class must equal clazz exactly, so a
     * subclass is rejected. No arguments, or a null first argument, gives null.
     */
    private fun <T> checkObject(clazz: Class<T>, vararg objects: Any?): T? {
        return if (objects.isEmpty()) null else {
            if (objects[0] == null || objects[0]!!::class.java != clazz) null else objects[0] as T
        }
    }
}
