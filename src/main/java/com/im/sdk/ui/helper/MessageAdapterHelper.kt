/*
 * Binds the chat screen's message RecyclerView to an ImMessageAdapter, pages stored history out of
 * the local database, and feeds new or historical messages into the adapter. Message building and
 * filtering run inside RxJavaUtil.flowableCallable, and addMessage reposts itself to the main
 * thread before it touches the adapter. Any message carrying an AiTemplate goes through a lazily
 * created AiTemplateHelper, and a false result from it drops the message from the list. The page
 * counter advances only when a history query returns rows, so each pull-to-refresh asks for the
 * next block. Item clicks from the adapter come back here and are forwarded to the activity or to
 * mainListener.
 */
package com.im.sdk.ui.helper

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.fz.xrecyclerview.XRecyclerView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.bean.MessagesBean
import com.im.sdk.bean.ai.AiTemplate
import com.im.sdk.bean.db.ChatMessage
import com.im.sdk.bean.db.DBManager
import com.im.sdk.intf.OnImMainListener
import app.utils.LogUtil
import com.im.sdk.ui.ChattingActivity
import com.im.sdk.ui.MultiPreviewActivity
import com.im.sdk.ui.ScrollSpeedLinearLayoutManager
import com.im.sdk.ui.adapter.ImMessageAdapter
import com.im.sdk.utils.ProcessMsgDataUtil
import com.im.sdk.utils.RxJavaUtil
import com.im.sdk.utils.SafeSubscriber
import com.im.sdk.utils.isMainThread
import com.im.sdk.utils.showToastByGravity
import com.im.sdk.widget.ImLoadRefreshView
import app.utils.StringUtil
import java.io.File

/**
 * clickListener
 */
class MessageAdapterHelper @SuppressLint("ClickableViewAccessibility") constructor(private val activity: ChattingActivity, private val dynamicFunctionHelper: DynamicFunctionHelper?, private val mainListener: OnImMainListener) :
    ImMessageAdapter.OnImItemViewClickListener {
    /**
     * Nullable because findViewById may not find rv_messages; every use below is guarded by a null
     * check.
     */
    private val recyclerView: XRecyclerView?
    private val adapter: ImMessageAdapter?

    //load data
    private var page = 1
    /**
     * Rows asked for per history query; together with page, which starts at 1 and is raised only
     * after a non-empty result, it selects the block DBManager.queryMessage returns.
     */
    private val pageSize = 20
    /**
     * Created when the first templated message arrives and reused for all later ones.
     */
    private var aiTemplateHelper: AiTemplateHelper? = null
    /**
     * Looked up in showLoading, so hideLoading does nothing until showLoading has run at least
     * once.
     */
    private var loadingView: View? = null
    /**
     * Uses the activity itself as mainListener, so ChattingActivity must implement
     * OnImMainListener.
     */
    constructor(
        activity: ChattingActivity,
        dynamicFunctionHelper: DynamicFunctionHelper?,
    ) : this(activity, dynamicFunctionHelper, activity)

    fun setItemEnabled(parentPos: Int, enabled: Boolean) {
        adapter?.setItemEnabled(parentPos,enabled)
    }

    /**
     * Wires the list once. Pull-to-refresh loads history after a 500 ms delay, and any touch on
     * the list hides the keyboard.
     */
    init {
        recyclerView = activity.findViewById(R.id.rv_messages)
        recyclerView?.setHasFixedSize(true)
        //item click
        adapter = ImMessageAdapter(activity)
        adapter.setOnItemViewClickListener(this)
        adapter.setOnImMainListener(mainListener)
        val linerLayoutManager = ScrollSpeedLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        if (null != recyclerView) {
            recyclerView.setLayoutManager(linerLayoutManager)
        }
        if (null != recyclerView) {
            recyclerView.setAdapter(adapter)
        }
        if (null != recyclerView) {
            recyclerView.setFinishGoneLoadMore(false)
        }
        if (null != recyclerView) {
            recyclerView.addRefreshView(ImLoadRefreshView(activity))
        }
        if (null != recyclerView) {
            recyclerView.setOnRefreshListener {
                IMSdk.postDelayedMain({
                    loadHistory()
                }, 500)
            }
        }
        // Combined with the layout flag passed above, this keeps the list anchored at its end.
        linerLayoutManager.setStackFromEnd(true)
        val itemAnimator = DefaultItemAnimator()
        // With change animations off, an item updated in place is redrawn without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false)
        if (null != recyclerView) {
            recyclerView.setItemAnimator(itemAnimator)
        }
        if (null != recyclerView) {
            recyclerView.setOnTouchListener { _, _ ->
                activity.hideKeyboardOnRoot()
                // Returning false leaves the event unconsumed, so the list still scrolls after the
                // keyboard is hidden.
                false
            }
        }
    }

    //load
    fun loadHistory() {
        RxJavaUtil.flowableCallable({
            // A value of 0 means the start time is unset. It is set to now, then replaced by the
            // access token's createTime when the SDK is initialized and a token exists; later
            // loads reuse it.
            if (IMSdk.historyStartTime == 0L) {
                IMSdk.historyStartTime = System.currentTimeMillis()
                if (IMSdk.isInitialize() && IMSdk.instance().accessTokenBean != null) {
                    IMSdk.historyStartTime = IMSdk.instance().accessTokenBean!!.createTime
                }
            }
            val chatMessages = DBManager.queryMessage(
                    activity, IMSdk.email, IMSdk.historyStartTime, page, pageSize
                )
            // A null or empty query result becomes an empty list, so onNext always gets a non-null
            // list.
            if (chatMessages != null && chatMessages.size > 0) chatMessages else ArrayList()
        }, object : SafeSubscriber<List<ChatMessage>>() {
            override fun onNext(messagesBeans: List<ChatMessage>) {
                if (messagesBeans == null || messagesBeans.isEmpty()) {
                    // Reports that no more data exists, then shows the no-more toast. With no
                    // custom language it uses the bundled string; otherwise it uses
                    // imSdkTips.no_more.
                    finishLoading(false, true)
                    if (IMSdk.isInitialize() && IMSdk.instance().customLanguage == null) {
                        activity.showToastByGravity(
                            R.string.im_no_more_history
                        )
                    } else {
                        // Reading imSdkTips can throw; the bundled string is the fallback.
                        var stringResult: String? = null
                        try {
                            stringResult = IMSdk.instance().imSdkTips.no_more
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            stringResult = activity.getString(R.string.im_no_more_history)
                        }
                        activity.showToastByGravity(stringResult)
                    }
                } else {
                    // Raised only on a non-empty page, so an empty result leaves the next pull
                    // asking for the same page.
                    page++
                    addChatMessages(messagesBeans)
                }
            }
        })
    }

    fun showLoading() {
        if (loadingView == null) {
            loadingView = activity.findViewById(R.id.fl_loading_view)
        }
        // Acts only on a GONE view, so repeated calls neither reset it nor report it to VdsAgent
        // again.
        if (loadingView != null && loadingView!!.visibility == View.GONE) {
            loadingView!!.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE)
        }
    }

    override fun onPreviewImage(view: View?, chatMessage: MessagesBean?, position: Int) {
        // The image is read from the view tag im_recycler_view_item_id. A File gives its absolute
        // path and anything else gives toString(). Only a valid string opens MultiPreviewActivity
        // with the IMAGE_URL extra.
        view?.getTag(R.id.im_recycler_view_item_id)?.let { image ->
            //process and check
            val imageUrl = if (image is File) image.absolutePath else image.toString()
            if(StringUtil.isValid(imageUrl)) {
                val intent = Intent(activity, MultiPreviewActivity::class.java)
                intent.putExtra("IMAGE_URL", imageUrl)
                activity.startActivity(intent)
            }
        }
    }

    override fun onSendAgain(view: View?, chatMessage: MessagesBean?, position: Int) {
        // A resend passes isTryAgain = true to the listener.
        mainListener.sendMessage(chatMessage, true)
    }

    /**
     * isSuccess defaults to true and sets the message's send type before the template check.
     */
    fun addMessageInBackground(isHistory: Boolean, messagesBeans: MessagesBean?, isSuccess: Boolean = true) {
        RxJavaUtil.flowableCallable({
            val chatMessage = ProcessMsgDataUtil.generateChatMsg(isHistory, messagesBeans, IMSdk.email)
            val msg = validateMessage(isHistory, chatMessage, isSuccess)
            // The callable yields true whether the message was kept or filtered out.
            msg?.let { addMessage(it) }
            true
        })
    }

    fun addMessages(isHistory: Boolean, messagesBeans: List<MessagesBean>) {
        RxJavaUtil.flowableCallable({
            // Beans are handled in order, and filtered ones are skipped. Each kept message is
            // posted to the adapter on its own through addMessage.
            for (bean in messagesBeans) {
                val chatMessage = ProcessMsgDataUtil.generateChatMsg(isHistory, bean, IMSdk.email)
                val msg = prepareMessage(isHistory, chatMessage)
                if (msg == null) continue
                addMessage(msg)
            }
            true
        })
    }

    // ----------------------------------------------------------------------------
    //                           addMessage->ui_Thread
    //show
    fun addMessage(chatMessage: MessagesBean?) {
        LogUtil.d("addMessage>>message>>>$chatMessage")
        // Null messages, and messages for which hasMessage() is false, are ignored.
        if (chatMessage == null || !chatMessage.hasMessage()) {
            return
        }
        // Off the main thread the call reposts itself through IMSdk.postMain, so the adapter is
        // only changed on the main thread. The first message shown also clears the loading
        // overlay.
        if (isMainThread()) {
            hideLoading()
            adapter?.addMessage(chatMessage)
        } else {
            IMSdk.postMain {
                addMessage(chatMessage)
            }
        }
    }

    /**
     * Same as validateMessage with isSuccess fixed to true.
     */
    fun prepareMessage(isHistory: Boolean, chatMessage: MessagesBean?): MessagesBean? {
        return validateMessage(isHistory, chatMessage, true)
    }

    fun validateMessage(isHistory: Boolean, chatMessage: MessagesBean?, isSuccess: Boolean): MessagesBean? {
        if (chatMessage == null) return null
        // The send type is set before the template check, so it changes even on a message that is
        // then rejected.
        chatMessage.setSendType(isSuccess)
        return if (checkTemplateOK(isHistory, chatMessage.template)) chatMessage else null
    }

    //----------------------------------------------------------------------------------------------
    fun checkTemplateOK(isHistory: Boolean, aiTemplate: AiTemplate?): Boolean {
        // A message without a template always passes. With one, the result of handleTemplate
        // decides, and the helper gets dynamicFunctionHelper when it is created.
        if (aiTemplate != null) {
            if (aiTemplateHelper == null) {
                aiTemplateHelper = AiTemplateHelper(activity)
                aiTemplateHelper?.dynamicHelper = dynamicFunctionHelper
            }
            return aiTemplateHelper!!.handleTemplate(isHistory, aiTemplate)
        }
        return true
    }

    fun removeItem(index: Int) {
        // Skips the call when the adapter is empty. The index itself is not checked here.
        if (adapter != null && adapter.itemCount > 0) {
            adapter.removeItem(index)
        }
    }

    /**
     * Wraps each database row in a MessagesBean, processes it as history and filters it. The kept
     * list is added in one batch, and the list is told more data may follow.
     */
    fun addChatMessages(messagesBeans: List<ChatMessage>) {
        RxJavaUtil.flowableCallable({
            val mBeans: MutableList<MessagesBean> = ArrayList()
            for (messagesBean in messagesBeans) {
                val msg = MessagesBean(messagesBean)
                val bean = ProcessMsgDataUtil.generateChatMsg(true, msg, IMSdk.email)
                val newMsg = prepareMessage(true, bean) ?: continue
                mBeans.add(newMsg)
            }
            mBeans
        }, object : SafeSubscriber<List<MessagesBean>>() {
            override fun onNext(messagesBeans: List<MessagesBean>) {
                if (null != adapter) {
                    adapter.addMessages(messagesBeans)
                    finishLoading(true, true)
                }
            }
        })
    }

    fun getLastMessageTime(): Long {
        // Falls back to the current time when there is no adapter.
        return adapter?.getLastMessageTime() ?: System.currentTimeMillis()
    }

    fun finishLoading(isMoreData: Boolean, gone: Boolean) {
        if (null != recyclerView) {
            // Stops any fling before reporting whether more history can be loaded.
            recyclerView.stopScroll()
        }
        if (null != recyclerView) {
            recyclerView.setLoadMoreFinish(isMoreData)
        }
    }

    fun hideLoading() {
        // Acts only when the overlay is visible, mirroring showLoading.
        if (loadingView != null && loadingView!!.visibility == View.VISIBLE) {
            loadingView!!.visibility = View.GONE
            VdsAgent.onSetViewVisibility(loadingView, View.GONE)
        }
    }

    /**
     * Two send overloads, one for a built message and one for raw text, each with a retry flag.
     */
    interface OnMessageListener {
        fun sendMessage(message:MessagesBean?,isTryAgain:Boolean)

        fun sendMessage(message: String?,isTryAgain:Boolean)
    }
}
