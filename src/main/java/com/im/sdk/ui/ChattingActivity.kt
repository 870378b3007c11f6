/*
 * Runs the customer chat screen. It first checks that IMSdk is initialized, then builds the
 * helpers that own the message list, menu, emoji and function panels and loading dialog, and
 * registers for connectivity changes. Chat setup happens once, at creation when a network is
 * present or else on the first connect event, and ends by subscribing to SdkManager; its push
 * events come back through call(resultCode, ...) and are routed by code. Outgoing text, file and
 * form messages are shown at once and later updated with the send result. Session state lives on
 * IMSdk, where accessTokenBean gates the input buttons.
 */
package com.im.sdk.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.fz.common.network.NetworkType
import fileutil.FileUtils
import com.fz.common.utils.KeyboardUtils
import com.fz.common.utils.MessageIdUtil
import com.fz.gson.GsonProvider
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.im.sdk.IMNotificationManager
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.SdkManager
import com.im.sdk.bean.AbandonBean
import com.im.sdk.bean.CheckVisitorSurveyBean
import com.im.sdk.bean.MessagesBean
import com.im.sdk.bean.QuestionBean
import com.im.sdk.bean.ReceiveCommonBean
import com.im.sdk.bean.ReceiveEndTalkBean
import com.im.sdk.bean.VisitorTypeBean
import com.im.sdk.bean.ai.EntryBean
import com.im.sdk.bean.db.DBManager
import com.im.sdk.emoji.EmojiEditText
import com.im.sdk.emoji.Emojicon
import com.im.sdk.intf.Callback
import com.im.sdk.intf.OnImMainListener
import app.utils.LogUtil
import com.im.sdk.receiver.NetworkConnectChangedReceiver
import com.im.sdk.ui.dialog.EmailDialogFragment
import com.im.sdk.ui.dialog.EvaluateDialogFragment
import com.im.sdk.ui.helper.ChatingEmojiHelper
import com.im.sdk.ui.helper.ChattingFunctionsHelper
import com.im.sdk.ui.helper.ChattingMenuHelper
import com.im.sdk.ui.helper.DynamicFunctionHelper
import com.im.sdk.ui.helper.LoadingDialogHelper
import com.im.sdk.ui.helper.MessageAdapterHelper
import com.im.sdk.utils.AiRequestUtil
import com.im.sdk.utils.ImUtils
import com.im.sdk.utils.ProcessMsgDataUtil
import com.im.sdk.utils.RxJavaUtil
import com.im.sdk.utils.SafeSubscriber
import com.im.sdk.utils.SocketRequestUtil
import com.im.sdk.utils.SoftKeyBroadManager
import com.im.sdk.utils.showToast
import com.im.sdk.utils.showToastByGravity
import com.luck.picture.lib.PictureSelector
import network.NetworkUtil
import app.utils.StringUtil
import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import org.json.JSONObject

/**
 * Implements every listener interface it declares, so events from the dialogs, the connectivity
 * receiver, the list helpers and SdkManager all land on this activity.
 */
class ChattingActivity : IMToolbarActivity(), View.OnClickListener, EvaluateDialogFragment.OnEvaluateClickListener, OnImMainListener, EmailDialogFragment.OnSendClickListener, NetworkConnectChangedReceiver.NetStateChangeObserver, Callback {
    /**
     * Position of the list item that started the current agent request. connectToAgent sets it,
     * and setSendEnabled uses it to enable or disable only that item. It stays 0 until a question
     * is chosen.
     */
    var parentPos: Int = 0
    var netReceiver: NetworkConnectChangedReceiver? = null
    var emojiHelper: ChatingEmojiHelper? = null
    var functionsHelper: ChattingFunctionsHelper? = null
    var menuHelper: ChattingMenuHelper? = null
    var dynamicFunctionHelper: DynamicFunctionHelper? = null
    var loadingDialogHelper: LoadingDialogHelper? = null
    var messageAdapterHelper: MessageAdapterHelper? = null
    var softKeyBroadManager: SoftKeyBroadManager? = null
    /**
     * Set false in onCreate so the first connect event after creation does not fetch history.
     * onNetConnected sets it true afterwards, so later reconnects fetch again.
     */
    var shouldReloadOnConnect = true

    /**
     * onNetConnected calls initChatting only while this is false. initChatting sets it before
     * doing any work, so setup and the SdkManager subscription are not repeated through that path.
     */
    private var chattingInitialized = false

    /**
     * In-flight flag for requestMessages. It is cleared when a history request starts and restored
     * by updateLoadState(true) in that request's callback, so calls made in between are dropped.
     */
    var isLoadData = true

    override fun getContentViewResId(): Int = R.layout.im_activity_chatting

    public override fun getToolbarTitle(): String {
        return getString(R.string.im_title_contacts_us)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.im_activity_open_enter, R.anim.im_activity_open_exit)
        // Without an initialized SDK the screen closes right away. netReceiver is still null then,
        // so onDestroy skips the receiver unregistration, although it still unsubscribes and logs
        // out.
        if (!IMSdk.isInitialize()) {
            finish()
            return
        }
        bindViews()
        // Runs before any helper exists, so the helper calls inside setActivated do nothing here;
        // only invalidateOptionsMenu is queued on the UI thread.
        setActivated(false)
        val dynamicFunctionHelper = DynamicFunctionHelper(this)
        this.dynamicFunctionHelper = dynamicFunctionHelper
        // MessageAdapterHelper gets the same DynamicFunctionHelper instance that the activity
        // keeps in its field.
        messageAdapterHelper = MessageAdapterHelper(this, dynamicFunctionHelper)
        netReceiver = NetworkConnectChangedReceiver()
        netReceiver?.setObserver(this)
        loadingDialogHelper = LoadingDialogHelper(this)
        // loadingDialogHelper was assigned on the line above, so the non-null assertion holds
        // here.
        functionsHelper = ChattingFunctionsHelper(this, loadingDialogHelper!!)
        emojiHelper = ChatingEmojiHelper(this)
        menuHelper = ChattingMenuHelper(this, loadingDialogHelper)
        shouldReloadOnConnect = false
        // The activity is the receiver's observer for the connectivity broadcast. onDestroy clears
        // the observer before unregistering.
        registerReceiver(netReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        IMNotificationManager.getManager().register(this)
        // Chat setup, including the SDK subscription, runs here when a network is connected at
        // creation, and otherwise on the first connect event.
        if (NetworkUtil.isNetworkConnected(this)) initChatting()
    }

    override fun onResume() {
        super.onResume()
        // Removes the transient list item each time the screen returns to the foreground. The same
        // call runs before a panel opens and when the soft keyboard opens.
        clearTransientItem()
    }

    /**
     * The rating is truncated to Int before sending, so 4.5 becomes 4. The loading dialog is
     * always dismissed, either in the callback or at once when the SDK is not initialized. An
     * error shows no toast here. The success toast prefers the configured submit_rated tip.
     */
    override fun onEvaluateClick(content: String?, score: Float, isCheck: Boolean) {
        showLoadingDialog()
        if (IMSdk.isInitialize()) SdkManager.getSdkManager()
            .requestEvaluate(content ?: "", isCheck, score.toInt(), object : CallbackImpl(this) {
                override fun call(ressultCode: Int, e: Exception?, vararg `object`: Any?) {
                    hideLoadingDialog()
                    if (e == null) showToast(IMSdk.instance()?.imSdkTips?.submit_rated ?: getString(R.string.im_evaluate_success))
                }
            })
        else hideLoadingDialog()
    }

    /**
     * Sends the chat history to the given address, and a null address is sent as an empty string.
     * checkRequestSuccess shows the generic failure toast on error. The success toast prefers
     * send_email_success from the SDK tips.
     */
    override fun onSendClick(email: String?) {
        showLoadingDialog()
        if (IMSdk.isInitialize()) SdkManager.getSdkManager().requestHistoryToEmail(email ?: "", object : CallbackImpl(this) {
            override fun call(ressultCode: Int, e: Exception?, vararg `object`: Any?) {
                hideLoadingDialog()
                if (checkRequestSuccess(e)) showToast(IMSdk.instance()?.imSdkTips?.send_email_success ?: getString(R.string.im_send_email_success))
            }
        })
        else hideLoadingDialog()
    }

    /**
     * Dispatches SdkManager push events by result code. Payloads are unpacked with
     * ImUtils.checkArgs and type-checked before their fields are read. Codes not listed are
     * ignored.
     */
    override fun call(resultCode: Int, e: Exception?, vararg dataArray: Any?) {
        when (resultCode) {
            // Code 90 starts a history fetch. requestMessages drops it if a fetch is already
            // running.
            90 -> requestMessages()
            115 -> {
                val `object` = ImUtils.checkArgs(*dataArray)
                if (`object` is ReceiveEndTalkBean) {
                    val data = `object`
                    if (data.isSuccess) {
                        // Clearing accessTokenBean makes the send, emoji and more buttons show the
                        // no-connect toast from now on, because onClick requires a session.
                        IMSdk.instance().talkingTag = null
                        IMSdk.instance().accessTokenBean = null
                        val bean = data.data
                        // isValid arrives as text, so only the exact string "true" triggers the
                        // visitor survey check. created_time is converted with toLong() for the
                        // end-of-talk tip.
                        if (bean != null) onEndTalk("true" == bean.isValid, bean.cuewords, bean.created_time.toLong())
                    }
                }
            }
            113 -> receiveMessage(*dataArray)
            114 -> {
                val `object` = ImUtils.checkArgs(*dataArray)
                // Code 114 shows the cancel menu entry and appends the message when one is
                // supplied. It then sets the title to IMSdk.connectingTitle, or to the default
                // connect-us text when that is empty.
                refreshMenuState(true)
                if (`object` is MessagesBean) addMessage(`object`)
                onChangedStatusBar(if (ImUtils.isEmpty(IMSdk.connectingTitle)) getString(R.string.im_tips_connect_us) else IMSdk.connectingTitle)
            }
            126 -> handleVisitorType(*dataArray)
            111 -> {
                // Code 111 has two payload slots. Slot 0 may be a message to append, and slot 1 a
                // ReceiveCommonBean.DataBean whose type picks the reaction.
                val `object` = ImUtils.checkArgs(0, *dataArray)
                if (`object` is MessagesBean) addMessage(`object`)
                val `object2` = ImUtils.checkArgs(1, *dataArray)
                if (`object2` is ReceiveCommonBean.DataBean) {
                    when (`object2`.type) {
                        // Types 1 and 9 are handled the same way. They re-enable the originating
                        // item, check the survey, hide the cancel entry, and replace a lingering
                        // connecting title with connect-us.
                        1 -> {
                            setSendEnabled(true)
                            checkVisitorSurvey()
                            refreshMenuState(false)
                            if (toolbar?.title == getString(R.string.im_tips_connecting)) onChangedStatusBar(getString(R.string.im_tips_connect_us))
                        }
                        9 -> {
                            setSendEnabled(true)
                            checkVisitorSurvey()
                            refreshMenuState(false)
                            if (toolbar?.title == getString(R.string.im_tips_connecting)) onChangedStatusBar(getString(R.string.im_tips_connect_us))
                        }
                        // Type 2 puts the agent's name in the toolbar.
                        2 -> onChangedStatusBar(`object2`.agentName)
                    }
                }
            }
            118 -> {
                val `object` = ImUtils.checkArgs(*dataArray)
                // Code 118 carries a JSON send result with a success flag. On success the cancel
                // entry is shown and the branch returns early.
                if (`object` is JSONObject) {
                    if (`object`.optBoolean("success")) {
                        refreshMenuState(true)
                        return
                    }
                    showToast(R.string.im_send_msg_failure)
                    setSendEnabled(true)
                    if (toolbar!!.title == getString(R.string.im_tips_connecting)) showStatusTitle(R.string.im_tips_connect_us)
                }
                showToast(R.string.im_tips_register_failure)
            }
            119 -> {
                // Code 119 closes the loading dialog first. A successful AbandonBean then runs
                // onEndTalk, and any exception while reading its data is printed and ignored.
                hideLoadingDialog()
                val `object` = ImUtils.checkArgs(*dataArray)
                if (`object` is AbandonBean) try {
                    if (`object`.success) onEndTalk("true" == `object`.data.isValid, `object`.data.cuewords, `object`.data.created_time)
                    else showToast(R.string.im_tips_failure)
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
            else -> {}
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // ensureMenuHelper makes sure a helper exists even when onCreate returned before creating
        // one. The helper decides what the menu contains.
        ensureMenuHelper()
        return menuHelper?.onCreateMenu(menu, menuInflater) ?: false
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        ensureMenuHelper()
        return menuHelper?.onPrepareMenu(menu) ?: false
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reports the selection to VdsAgent before delegating to the menu helper, and reports the
        // handled result after. False means the item was not handled.
        VdsAgent.onOptionsItemSelected(this, item)
        ensureMenuHelper()
        val ret = menuHelper?.onItemSelected(item) ?: false
        VdsAgent.handleClickResult(ret)
        return ret
    }

    @Synchronized
    fun refreshMenuState(show: Boolean) {
        menuHelper?.setShowCancel(show)
        runOnUiThread { invalidateOptionsMenu() }
    }

    fun ensureMenuHelper() {
        if (menuHelper == null) {
            // Creates the helper lazily with whatever loading dialog helper exists; that is null
            // if onCreate returned early.
            menuHelper = ChattingMenuHelper(this, loadingDialogHelper)
        }
    }

    fun loadWebsiteInfo() {
        // Fetches website info. On success the returned message is appended and initWebSite then
        // asks whether the site has agents. An error shows the generic failure toast and stops the
        // chain.
        SdkManager.getSdkManager().requestWebsiteInfo(object : CallbackImpl(this) {
            override fun call(resultCode: Int, e: Exception?, vararg `object`: Any?) {
                if (checkRequestSuccess(e)) {
                    val bean = ImUtils.checkArgs(*`object`)
                    if (bean is MessagesBean) {
                        addMessage(bean)
                        initWebSite()
                    }
                }
            }
        })
    }

    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        when (v.id) {
            // All three buttons require an initialized SDK and an active accessTokenBean; otherwise
            // the no-connect toast is shown.
            R.id.tvSend -> if (IMSdk.isInitialize() && IMSdk.instance().accessTokenBean != null) sendInputText(findViewById<EmojiEditText>(R.id.editContent)?.getConvertText())
            else showNoConnectToast()
            R.id.btnMoreFunction -> if (IMSdk.isInitialize() && IMSdk.instance().accessTokenBean != null) {
                clearTransientItem()
                functionsHelper?.showPanel()
                hideEmojiPanel()
            } else showNoConnectToast()
            R.id.btnEmoji -> if (IMSdk.isInitialize() && IMSdk.instance().accessTokenBean != null) {
                clearTransientItem()
                emojiHelper?.showEmojiPanel()
                hideFunctionsPanel()
            }
            else showNoConnectToast()
            else -> {}
        }
    }

    fun updateLoadState(isLoad: Boolean) {
        // Called with true by the requestMessages callback, which allows the next history fetch.
        this.isLoadData = isLoad
    }

    fun initWebSite() {
        // The callback runs on the UI thread. Only a Boolean true payload takes the closed path.
        // An error or any other payload falls through and re-enables the originating item.
        SdkManager.getSdkManager().requestInitWebSite { resultCode, e, `object` ->
            runOnUiThread {
                if (e == null) {
                    val isNoAgent = ImUtils.checkArgs(*`object`)
                    // the website is closed: disable sending and show the closed notice
                    if (isNoAgent is Boolean && isNoAgent) {
                        val noAgentOnline = IMSdk.instance().imSdkTips?.website_closed ?: getString(R.string.im_tips_website_closed)
                        setSendEnabled(false)
                        setActivated(false)
                        refreshMenuState(false)
                        // The notice's msgid is its creation time in milliseconds as text; a
                        // message created at millisecond 123456 gets msgid "123456".
                        val message = MessagesBean(System.currentTimeMillis(), 0, noAgentOnline)
                        message.msgid = "" + message.getCreateTime()
                        addMessage(message)
                        return@runOnUiThread
                    }
                }
                setSendEnabled(true)
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188: picture selector result, 2223: edit address result
        if (requestCode == 188 && data != null) {
            // Only the first picked item is used. FileUtils.getFile resolves its path, and when
            // that yields null nothing is sent.
            val file: File? = FileUtils.getFile(this, PictureSelector.obtainMultipleResult(data)[0].path)
            LogUtil.d("UploadFile>>>>file:$file")
            if (file != null) sendFileMessage(file)
        } else if (requestCode == 2223 && data != null && resultCode == Activity.RESULT_OK) {
            handleAddressResult(data)
        }
    }

    override fun onChangeAddress(messageBean: LinkedTreeMap<*, *>, formId: String, addressMap: LinkedTreeMap<*, *>?) {
        // Collects the address-change texts from the message map, falling back to string resources
        // for the button and processing labels. It opens EditAddressActivity with these texts, the
        // form id and the current address. The result comes back in onActivityResult under request
        // code 2223 and ends in handleAddressResult.
        val changeTitle = MessageIdUtil.optString(this, messageBean["changeAddressTip"])
        val changeTip = MessageIdUtil.optString(this, messageBean["text"])
        val orderNo = MessageIdUtil.optString(this, messageBean["orderNo"])
        val confirm = MessageIdUtil.optStringOrRes(this, currentActivity, messageBean["confirm"], R.string.im_text_confirm)
        val cancel = MessageIdUtil.optStringOrRes(this, currentActivity, messageBean["cancel"], R.string.im_dialog_cancel)
        val no = MessageIdUtil.optStringOrRes(this, currentActivity, messageBean["no"], R.string.im_dialog_no)
        val yes = MessageIdUtil.optStringOrRes(this, currentActivity, messageBean["yes"], R.string.im_dialog_yes)
        val confirmTitle = MessageIdUtil.optString(this, messageBean["confirmTitle"])
        val processing = MessageIdUtil.optStringOrRes(this, currentActivity, messageBean["processing"], R.string.im_tips_processing)
        val intent = Intent(this, EditAddressActivity::class.java)
        intent.putExtra("ADDRESS_INFO", addressMap)
        intent.putExtra("FORM_ID", formId)
        intent.putExtra("TEXT_TIPS", changeTip)
        intent.putExtra("TITLE_TIPS", changeTitle)
        intent.putExtra("ORDER_SN", orderNo)
        intent.putExtra("CONFIRM", confirm)
        intent.putExtra("CANCEL", cancel)
        intent.putExtra("NO", no)
        intent.putExtra("YES", yes)
        intent.putExtra("DIALOG_TITLE", confirmTitle)
        intent.putExtra("PROCESSING", processing)
        startActivityForResult(intent, 2223)
    }

    fun requestMessages() {
        if (IMSdk.isInitialize()) {
            // Fetches history ending at the helper's getLastMessageTime(), or at the current time
            // when no adapter helper exists.
            val time = if (messageAdapterHelper != null) messageAdapterHelper!!.getLastMessageTime() else System.currentTimeMillis()
            LogUtil.d("requestMessages>>>>endTime:" + time + ",isLoadData:" + isLoadData)
            if (isLoadData) {
                // Cleared before the request so repeat calls are ignored until the callback sets
                // it back. The callback then passes a List payload with isFrontLoad true, whether
                // or not an error occurred.
                isLoadData = false
                SdkManager.getSdkManager().requestMessages(time, object : CallbackImpl(this) {
                    override fun call(resultCode: Int, e: Exception?, vararg dataArray: Any?) {
                        updateLoadState(true)
                        val `object` = ImUtils.checkArgs(*dataArray)
                        @Suppress("UNCHECKED_CAST")
                        if (`object` is List<*>) addMessages(true, `object` as List<MessagesBean>)
                    }
                })
            }
        }
    }

    override fun addEmoji(consoleEmoji: Emojicon) {
        // Inserts the emoji at the caret of the input through insertEmoji.
        insertEmoji(findViewById<EmojiEditText>(R.id.editContent), consoleEmoji)
    }

    override fun deletedEmoji() {
        // Deletes by dispatching a synthetic DEL key event with action 0 (ACTION_DOWN) and
        // soft-keyboard flags to the input. The edit text's own key handling then applies, as for
        // a backspace typed on the soft keyboard.
        val event = KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE)
        val editText: EditText? = findViewById<EmojiEditText?>(R.id.editContent)
        editText!!.dispatchKeyEvent(event)
    }

    fun hideKeyboardOnRoot() {
        // Does nothing when the layout has no rlRoot view.
        findViewById<RelativeLayout>(R.id.rlRoot)?.let { KeyboardUtils.hideSoftInput(it) }
    }

    fun bindViews() {
        // Wires the three input buttons to onClick. The network error banner shows only when no
        // network is connected at this point.
        findViewById<AppCompatTextView>(R.id.tvSend)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnMoreFunction)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnEmoji)?.setOnClickListener(this)
        val networkError = findViewById<TextView?>(R.id.tvNetWorkError)
        if (networkError != null) {
            val visibility = if (NetworkUtil.isNetworkConnected(this)) View.GONE else View.VISIBLE
            networkError.visibility = visibility
            VdsAgent.onSetViewVisibility(networkError, visibility)
        }
        // Unlike the other views, rlRoot is read here without a null check, so the layout must
        // contain it.
        val rlRoot: RelativeLayout = findViewById(R.id.rlRoot)
        val softKeyBroadManager = SoftKeyBroadManager(this, rlRoot)
        this.softKeyBroadManager = softKeyBroadManager
        // Opening the soft keyboard closes both panels and removes the transient item, so the
        // keyboard and a panel are not shown together.
        softKeyBroadManager.addSoftKeyboardStateListener(object : SoftKeyBroadManager.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                hideFunctionsPanel()
                hideEmojiPanel()
                clearTransientItem()
            }
        })
    }

    fun initChatting() {
        chattingInitialized = true
        // Shows the list's loading state and marks the chat active when an access token exists. It
        // restores the saved toolbar title. It then reloads website info when the talk has ended,
        // no website data is cached or the SDK is not initialized, and otherwise builds the list
        // from local history.
        messageAdapterHelper?.showLoading()
        if (IMSdk.isInitialize()) {
            setActivated(IMSdk.instance().accessTokenBean != null)
            if (StringUtil.isNotEmpty(IMSdk.toolbarTitle)) onChangedStatusBar(IMSdk.toolbarTitle)
            if (IMSdk.isTalkEnded || IMSdk.instance().webSiteBean == null) loadWebsiteInfo()
            else loadHistoryIfInitialized()
        } else loadWebsiteInfo()
        // Subscribing last starts the push events that arrive in call().
        SdkManager.getSdkManager().subscribe(this)
    }

    fun loadHistoryIfInitialized() {
        if (!IMSdk.isInitialize()) return
        // Puts the pre-chat route message first, followed by stored messages for the current
        // session id and email. Database rows are reversed before being appended, so rows [c, b,
        // a] become [a, b, c] after the pre-chat item. Without a pre-chat message nothing is
        // loaded, not even stored history.
        RxJavaUtil.flowableCallable({
            val messages = ArrayList<MessagesBean>()
            val preChatMessage = getPrechatMessage()
            if (preChatMessage != null) {
                messages.add(preChatMessage)
                if (StringUtil.isNotEmpty(IMSdk.curSessionId)) {
                    val dbMessages = DBManager.queryMessageBySessionId(this, IMSdk.curSessionId, IMSdk.email)
                    if (dbMessages != null && dbMessages.size > 0) {
                        dbMessages.reverse()
                        for (message in dbMessages) {
                            val itemMessage = MessagesBean(message)
                            messages.add(itemMessage)
                        }
                    }
                }
            }
            messages
        }, object : SafeSubscriber<List<MessagesBean>>() {
            override fun onNext(tList: List<MessagesBean>) {
                // Only a non-empty result reaches the adapter, with isFrontLoad true.
                if (tList != null && tList.isNotEmpty()) {
                    addMessages(true, tList)
                }
            }
        })
    }

    override fun onNetConnected(networkType: NetworkType) {
        // When the app was created online, initChatting already ran in onCreate and this first
        // event skips the fetch; a reconnect after a drop then fetches history. When the app was
        // created offline, this first event runs initChatting.
        if (!chattingInitialized) initChatting()
        else if (shouldReloadOnConnect) requestMessages()
        shouldReloadOnConnect = true
        val networkError = findViewById<TextView?>(R.id.tvNetWorkError)
        if (networkError != null) {
            networkError.visibility = View.GONE
            VdsAgent.onSetViewVisibility(networkError, View.GONE)
        }
    }

    override fun onNetDisconnected() {
        // Shows the offline banner and stops the list's loading indicator. No chat state is reset.
        val networkError = findViewById<TextView?>(R.id.tvNetWorkError)
        if (networkError != null) {
            networkError.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(networkError, View.VISIBLE)
        }
        messageAdapterHelper?.hideLoading()
    }

    fun showLoadingDialog() {
        loadingDialogHelper?.show()
    }

    fun hideLoadingDialog() {
        loadingDialogHelper?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(R.anim.im_activity_close_enter, R.anim.im_activity_close_exit)
        // Unsubscribes from SdkManager, detaches and unregisters the receiver, logs out of IMSdk
        // and releases the helpers. Logout runs even when onCreate finished early.
        SdkManager.getSdkManager().unSubscribe(this)
        if (netReceiver != null) {
            netReceiver!!.setObserver(null)
            unregisterReceiver(netReceiver)
        }
        IMSdk.logout()
        loadingDialogHelper?.onDestroy()
        functionsHelper?.onDestroy()
        menuHelper?.onDestroy()
    }

    fun getPrechatMessage(): MessagesBean? {
        // Same as createPrechatMessage(true), so a missing questionnaire shows the failure toast.
        return createPrechatMessage(true)
    }

    fun createPrechatMessage(isShowTips: Boolean): MessagesBean? {
        // Returns the first questionnaire item whose ctl_type equals "Route", ignoring case,
        // wrapped in a message built with Int.MIN_VALUE as its second argument. Both its ids are
        // set to its creation time. It returns null when nothing matches. The failure toast
        // appears only when the list is null or empty and isShowTips is true.
        val prechatSurveyBean = IMSdk.instance()?.webSiteBean?.survey?.prechat_survey
        val questionnaireItemList = prechatSurveyBean?.questionnaire_items
        var preChatMessage: MessagesBean? = null
        if (questionnaireItemList != null && !questionnaireItemList.isEmpty()) {
            for (questionnaireBean in questionnaireItemList) {
                if ("Route".equals(questionnaireBean.ctl_type, true)) {
                    preChatMessage = MessagesBean(System.currentTimeMillis(), Int.MIN_VALUE, questionnaireBean)
                    preChatMessage.msgid = "" + preChatMessage.getCreateTime()
                    preChatMessage.id = "" + preChatMessage.getCreateTime()
                    return preChatMessage
                }
            }
        } else if (isShowTips) showToastByGravity(R.string.im_tips_failure)
        return null
    }

    fun onEndTalk(isCheckVisitorSurvey: Boolean, tipContent: String?, time: Long) {
        // Disables the originating item, resets the title to connect-us, optionally checks the
        // visitor survey and deactivates the chat. It then appends the end tip at the given time
        // and a fresh pre-chat route message, without a toast. IMSdk.sessionActive is set true
        // last.
        setSendEnabled(false)
        showStatusTitle(R.string.im_tips_connect_us)
        if (isCheckVisitorSurvey) checkVisitorSurvey()
        setActivated(false)
        val message = MessagesBean(time, 0, tipContent)
        message.msgid = "" + message.getCreateTime()
        addMessage(message)
        addMessage(createPrechatMessage(false))
        IMSdk.sessionActive = true
    }

    fun receiveMessage(vararg objects: Any?) {
        LogUtil.d("receviveMessage>>>object:" + Arrays.toString(objects))
        // Parses the data object of an incoming JSON push into a MessagesBean with Gson. The id is
        // acknowledged before the message is shown, its send type is set from the success flag,
        // and it is added with isFrontLoad false. A parse failure is printed and the message is
        // dropped.
        val msg = ImUtils.checkArgs(*objects)
        try {
            if (msg is JSONObject) {
                LogUtil.d("receviveMessage>>>object:$msg")
                val status = msg.optBoolean("success")
                val dataJson = msg.optJSONObject("data").toString()
                val message = GsonProvider.getGson()!!.fromJson(dataJson, MessagesBean::class.java)
                val msgId = message.id
                acknowledgeMessage(msgId)
                message.setSendType(status)
                addMessage(false, message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun acknowledgeMessage(id: String) {
        // Sends a one-element id list to sendReceiveMsg. The callback only logs, so a failed
        // acknowledgement does not change the shown message.
        val array = ArrayList<String>()
        array.add(id)
        SdkManager.getSdkManager().sendReceiveMsg(array) { _, e, _ -> LogUtil.d("Exception:" + e?.message) }
    }

    fun showStatusTitle(resId: Int) {
        onChangedStatusBar(getString(resId))
    }

    fun showNoConnectToast() {
        showToastByGravity(R.string.im_no_connect_send)
    }

    fun handleVisitorType(vararg objects: Any?) {
        // Status 1 puts the agent's name in the title. Status 2 calls setSendType(true) on IMSdk's
        // pendingMessage. Both then activate the chat and add any messages carried by the bean.
        // Every other status shows the connecting title and deactivates the chat.
        val `object` = ImUtils.checkArgs(*objects)
        if (`object` is VisitorTypeBean) {
            val visitorTypeBean = `object`
            val status = visitorTypeBean.status
            if (status != 2 && status != 1) {
                onChangedStatusBar(getString(R.string.im_tips_connecting))
                setActivated(false)
            } else {
                if (status == 1) onChangedStatusBar(visitorTypeBean.agentName)
                else IMSdk.instance().pendingMessage.setSendType(true)
                try {
                    setActivated(true)
                    val list = (`object` as VisitorTypeBean).messages
                    if (list != null && !list.isEmpty()) addMessages(true, list)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun addMessages(isFrontLoad: Boolean, messages: List<MessagesBean>?) {
        // A null list is ignored.
        if (messages != null) messageAdapterHelper?.addMessages(isFrontLoad, messages)
    }

    fun sendText(text: String?) {
        sendMessage(text, false)
    }

    fun sendInputText(text: CharSequence?) {
        // Empty or null input shows the input_empty tip instead of sending, or the built-in text
        // when that tip is null.
        if (text == null || text.isEmpty()) {
            val tips = IMSdk.instance().imSdkTips.input_empty ?: getString(R.string.im_tips_input_content_empty)
            showToast(tips)
        } else sendText(text.toString())
    }

    override fun sendMessage(message: String?, isTryAgain: Boolean) {
        // Wraps plain text with SocketRequestUtil.buildMessage and continues with the MessagesBean
        // overload.
        sendMessage(SocketRequestUtil.buildMessage(message), isTryAgain)
    }

    override fun sendMessage(messages: MessagesBean?, isTryAgain: Boolean) {
        // The input box is cleared only for first attempts, so a retry leaves whatever is being
        // typed. A null message is not sent.
        if (IMSdk.isInitialize() && !isTryAgain) {
            findViewById<EmojiEditText>(R.id.editContent)?.setText("")
        }
        if (messages != null) sendChatMessage(messages)
    }

    fun sendChatMessage(messages: MessagesBean) {
        // Starts the socket send, then adds the message to the list right away. The callback later
        // updates it through updateSentMessage, using the returned bean when it has content and
        // the local one otherwise. Success means no exception.
        SocketRequestUtil.sendMessage(this, messages, object : CallbackImpl(this) {
            override fun call(resultCode: Int, e: Exception?, vararg `object`: Any?) {
                if (IMSdk.isDebug) {
                    LogUtil.d("SdkManager>>checkCallback>>>object:" + Gson().toJson(`object`))
                }
                updateSentMessage(resolveMessage(messages, ImUtils.checkArgs(*`object`)), e == null)
            }
        })
        addMessage(messages)
    }

    fun hideFunctionsPanel() {
        this.functionsHelper?.hidePanel()
    }

    fun hideEmojiPanel() {
        this.emojiHelper?.hideEmojiPanel()
    }

    fun sendFileMessage(file: File) {
        // Wraps the file in a new message with empty text and passes it to handleFileMessage.
        val message = MessagesBean(System.currentTimeMillis(), 2, "")
        message.file = file
        handleFileMessage(message)
    }

    fun handleAddressResult(data: Intent) {
        // Reads the edited text and address from the EditAddressActivity result. A missing address
        // map becomes an empty map, and both are sent as an AI socket event message.
        val content = data.getStringExtra("MESSAGE")
        @Suppress("UNCHECKED_CAST")
        val addressMap = data.getSerializableExtra("ADDRESS_INFO") as HashMap<String, Any?>? ?: HashMap()
        val eventMap = AiRequestUtil.buildAiSocketRequest(addressMap)
        sendChatMessage(SocketRequestUtil.buildMessage(eventMap, content))
    }

    override fun onSelectedOrder(formId: String?, orderSn: String?) {
        // Without a form id, the order number is sent as plain text. With one, it is sent as an AI
        // event carrying orderNo, with the order number as the visible text.
        if (formId.isNullOrEmpty()) {
            sendText(orderSn)
        } else {
            val eventData = AiRequestUtil.buildAiEventData(formId)
            eventData["orderNo"] = orderSn
            val eventMap = AiRequestUtil.buildAiSocketRequest(eventData)
            sendChatMessage(SocketRequestUtil.buildMessage(eventMap, orderSn))
        }
    }

    override fun onSelectedOrderStatus(formId: String, tipTitle: String, status: EntryBean, messageBean: LinkedTreeMap<*, *>) {
        // Sends the chosen status as an AI event with orderNo, and with itemStatus set to the
        // entry key. The entry value is shown as the message text.
        val orderNo = MessageIdUtil.optString(this, messageBean["orderNo"])
        val tip = status.value
        val eventData = AiRequestUtil.buildAiEventData(formId)
        eventData["orderNo"] = orderNo
        eventData["itemStatus"] = status.key
        val eventMap = AiRequestUtil.buildAiSocketRequest(eventData)
        sendChatMessage(SocketRequestUtil.buildMessage(eventMap, tip))
    }

    override fun selectedAiQuestion(questionType: String, content: String, formId: String): Boolean {
        // Only "text" questions are handled, by sending the content as chat text. False tells the
        // caller that other types were not consumed.
        if ("text" == questionType) {
            sendText(content)
            return true
        }
        return false
    }

    override fun selectedQuestion(bean: QuestionBean?, position: Int): Boolean {
        // Returns true only when the SDK is initialized, the talk has not ended, chat is
        // available, a bean is given and the network is up. The closed-site toast appears only
        // when the SDK is missing or the talk has ended; other failures return false silently.
        if (IMSdk.isInitialize() && !IMSdk.isTalkEnded) {
            if (IMSdk.instance().isChatAvailable && bean != null && NetworkUtil.isNetworkConnected(this)) {
                val chatMessage = MessagesBean(System.currentTimeMillis(), 2, bean.questionContent)
                chatMessage.msgid = "" + chatMessage.getCreateTime()
                chatMessage.email = IMSdk.email
                showStatusTitle(R.string.im_tips_connecting)
                connectToAgent(chatMessage, position, bean.skillId, bean.questionContent)
                return true
            }
        } else showToast(IMSdk.instance()?.imSdkTips?.website_closed ?: getString(R.string.im_tips_website_closed))
        return false
    }

    fun connectToAgent(chatMessage: MessagesBean?, position: Int, skillId: String, questionContent: String): Boolean {
        // Records the item position and stores the message as IMSdk's pendingMessage. It clears
        // sessionActive while requesting an access token for the skill. A successful reply with
        // data is routed by code: 118 goes to handleSendResult, anything else to
        // handleVisitorType. An error or empty reply restores sessionActive and re-enables the
        // item.
        parentPos = position
        if (IMSdk.isInitialize() && !IMSdk.isTalkEnded) {
            if (IMSdk.instance().isChatAvailable && chatMessage != null && NetworkUtil.isNetworkConnected(this)) {
                showStatusTitle(R.string.im_tips_connecting)
                IMSdk.instance().pendingMessage = chatMessage
                IMSdk.sessionActive = false
                SdkManager.getSdkManager().requestAccessToken(skillId, questionContent, object : CallbackImpl(this) {
                    override fun call(what: Int, e: Exception?, vararg `object`: Any?) {
                        if (checkRequestSuccess(e) && `object`.isNotEmpty()) {
                            when (what) {
                                118 -> handleSendResult(*`object`)
                                126 -> handleVisitorType(*`object`)
                                else -> handleVisitorType(*`object`)
                            }
                        } else {
                            IMSdk.sessionActive = true
                            setSendEnabled(true)
                        }
                    }
                })
                return true
            }
        } else showToast(IMSdk.instance()?.imSdkTips?.website_closed ?: getString(R.string.im_tips_website_closed))
        return false
    }

    public override fun onBackPressed() {
        // Back first closes an open emoji panel, then an open functions panel. It leaves the
        // screen only when neither is shown.
        if (emojiHelper != null && emojiHelper!!.emojiShown) hideEmojiPanel()
        else if (functionsHelper != null && functionsHelper!!.isShown) hideFunctionsPanel()
        else super.onBackPressed()
    }

    override fun onConfirm(dataMap: HashMap<String, Any?>, text: String?) {
        // Sends the confirmed form data as an AI socket event, with the given text as the visible
        // message.
        val eventMap = AiRequestUtil.buildAiSocketRequest(dataMap)
        sendChatMessage(SocketRequestUtil.buildMessage(eventMap, text))
    }

    override fun onCancelEvent(dataMap: HashMap<String, Any?>) {
    }

    fun checkVisitorSurvey() {
        // Opens the survey panel when the server reports that no survey has been posted yet.
        // Errors show the failure toast.
        SdkManager.getSdkManager().requestCheckVisitorSurvey { resultCode, e, `object` ->
            if (checkRequestSuccess(e)) if (!(`object`[0] as CheckVisitorSurveyBean).isIsPostSurvey) functionsHelper?.showSurvey()
        }
    }

    /**
     * Shared by the request callbacks. Any exception becomes the generic failure toast and a false
     * result, so callers only act on success.
     */
    fun checkRequestSuccess(e: Exception?): Boolean {
        if (e != null) {
            showToast(R.string.im_tips_failure)
            return false
        }
        return true
    }

    fun handleSendResult(vararg `object`: Any?) {
        // Success shows the cancel entry. Failure shows the send-failure toast, re-enables the
        // originating item and swaps a connecting title back to connect-us. Non-JSON payloads are
        // ignored.
        if (`object`.isNotEmpty() && `object`[0] is JSONObject) {
            if ((`object`[0] as JSONObject).optBoolean("success")) {
                try {
                    refreshMenuState(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showToast(R.string.im_send_msg_failure)
                setSendEnabled(true)
                if (toolbar?.title == getString(R.string.im_tips_connecting)) showStatusTitle(R.string.im_tips_connect_us)
            }
        }
    }


    fun setSendEnabled(enabled: Boolean) {
        // Enables or disables only the list item at parentPos, not the input bar.
        messageAdapterHelper?.setItemEnabled(parentPos, enabled)
    }

    fun addMessage(message: MessagesBean?) {
        messageAdapterHelper?.addMessage(message)
    }

    fun clearTransientItem() {
        messageAdapterHelper?.removeItem(-1)
    }

    /**
     * Used for pushed messages; it goes through the helper's background add rather than
     * addMessage(message).
     */
    fun addMessage(isFrontLoad: Boolean, message: MessagesBean) {
        messageAdapterHelper?.addMessageInBackground(isFrontLoad, message)
    }

    fun updateSentMessage(message: MessagesBean?, result: Boolean) {
        // Passes isFrontLoad false with the send result as isSuccess.
        updateMessage(false, message, result)
    }

    fun updateMessage(isFrontLoad: Boolean, message: MessagesBean?, isSuccess: Boolean) {
        messageAdapterHelper?.addMessageInBackground(isFrontLoad, message, isSuccess)
    }

    fun resolveMessage(original: MessagesBean, resultObject: Any?): MessagesBean {
        // Prefers the returned bean when it is a MessagesBean with content. An empty returned
        // bean, or a payload that is not a MessagesBean, keeps the locally built message.
        return if (resultObject is MessagesBean && resultObject.hasMessage()) {
            resultObject
        } else {
            original
        }
    }

    override fun onChangedStatusBar(status: CharSequence) {
        // Saves the title in IMSdk.toolbarTitle when the SDK is initialized, so initChatting can
        // restore it. The toolbar itself is set on the UI thread.
        if (IMSdk.isInitialize()) IMSdk.toolbarTitle = status
        runOnUiThread { toolbar?.title = status }
    }

    fun setActivated(activate: Boolean) {
        // On the UI thread, shows or hides the cancel menu entry. When deactivating, it also
        // closes both panels.
        runOnUiThread {
            refreshMenuState(activate)
            if (!activate) {
                hideFunctionsPanel()
                hideEmojiPanel()
            }
        }
    }

    fun handleFileMessage(message: MessagesBean?) {
        // Requires a non-null message. Its msgid becomes its creation time, and it is shown and
        // stored locally before checkFileExist is called with the file and msgid. The callback
        // then updates the shown message the same way a text send does.
        message!!.msgid = "" + message.getCreateTime()
        addMessage(message)
        ProcessMsgDataUtil.insertChatMessage(this, message)
        LogUtil.d("UploadFile>>>>chatMessage:$message")
        SdkManager.getSdkManager().checkFileExist(message.file, message.msgid) { resultCode, e, `object` ->
            LogUtil.d("UploadFile>>>>chatMessage:" + Arrays.toString(`object`))
            updateSentMessage(resolveMessage(message, ImUtils.checkArgs(*`object`)), e == null)
        }
    }

    /**
     * Base type for the anonymous request callbacks. It holds the activity only through a
     * SoftReference.
     */
    abstract class CallbackImpl(activity: ChattingActivity) : Callback {
        val activityRef: SoftReference<ChattingActivity> = SoftReference(activity)
    }

    public companion object {
        /**
         * Replaces the current selection with the emoji text. The bounds are ordered, so start 5
         * and end 2 replaces characters 2 to 5. With a negative start the emoji is appended
         * instead. A null edit text does nothing.
         */
        fun insertEmoji(editText: EditText?, consoleEmoji: Emojicon?) {
            val start = editText?.selectionStart ?: 0
            val end = editText?.selectionEnd ?: 0
            if (start < 0) {
                editText?.append(consoleEmoji?.emoji)
            } else {
                editText?.text?.replace(minOf(start, end), maxOf(start, end), consoleEmoji?.emoji, 0, consoleEmoji?.emoji?.length ?: 0)
            }
        }
    }
}
