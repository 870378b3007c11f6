/*
 * Runs an Android service that, once started, subscribes itself to the SDK manager as a Callback
 * and turns the events it receives into stored chat messages and notifications. Events arrive
 * through call, which hands them to dispatchEvent. An incoming message is processed inside a
 * Callable handed to RxJavaUtil and shown as a notification. A send result either stores the sent
 * message or marks it failed. The companion's running flag is set in onCreate (only when an SDK
 * instance exists) and cleared in onDestroy or on restart; startIfAvailable reads it to skip a
 * second start, and onDestroy unsubscribes and logs the SDK out.
 */
package com.im.sdk

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.fz.common.utils.MessageIdUtil
import com.fz.gson.GsonProvider
import com.im.sdk.bean.MessagesBean
import com.im.sdk.bean.db.DBManager
import com.im.sdk.intf.Callback
import com.im.sdk.utils.ImUtils
import com.im.sdk.utils.ProcessMsgDataUtil
import com.im.sdk.utils.RxJavaUtil
import com.im.sdk.utils.checkPermission
import com.im.sdk.utils.isIMSdkServiceAvailable
import com.im.sdk.utils.showToast
import logging.ImLogger
import network.NetworkUtil
import org.json.JSONObject
import app.utils.StringUtil
import java.util.concurrent.Callable

class ImSdkService : Service(), Callback {

    /**
     * Notification text used in place of the message body. It is loaded in onCreate, so it stays
     * null if onCreate returned early, and processMessage may then show nothing.
     */
    private var receivedMessageTip: String? = null

    /**
     * The exception argument is dropped; only the type and the payload reach dispatchEvent.
     */
    override fun call(type: Int, e: Exception?, vararg objects: Any?) {
        dispatchEvent(type, *objects)
    }


    /**
     * Calls with no payload are ignored whatever the type, and types other than the two handled
     * here fall through silently.
     */
    private fun dispatchEvent(type: Int, vararg objects: Any?) {
        if (objects.isNotEmpty()) {
            when (type) {
                // incoming message
                113 -> {
                    val obj = objects[0]
                    RxJavaUtil.observerCallable(Callable {
                        processMessage(obj, this@ImSdkService)
                    })
                }
                // result of sending a message
                116 -> {
                    val obj = objects[0]
                    if (obj is JSONObject) {
                        ImLogger.e("TYPE_SEND_MSG>>>$obj")
                        // On success the echoed data is rebuilt into a MessagesBean marked as sent
                        // and tagged with the current SDK email.
                        if (obj.optBoolean("success")) {
                            val jData = obj.optJSONObject("data")
                            if (jData != null) {
                                val createTime = jData.optLong("createTime")
                                val message = jData.optString("message")
                                val source = jData.optInt("source")
                                val attachId = ImUtils.findAttacheId(message)
                                val msg = MessagesBean(createTime, source, message)
                                msg.hasAttchment = StringUtil.isNotEmpty(attachId)
                                // isForward defaults to true when the key is missing, so only an
                                // explicit false keeps the message out of the local chat store.
                                val isForward = jData.optBoolean("isForward", true)
                                msg.email = IMSdk.email
                                msg.id = jData.optString("_id")
                                msg.setSendType(true)
                                msg.msgid = jData.optString("msgid")
                                if (isForward) {
                                    ProcessMsgDataUtil.insertChatMessage(this, msg)
                                }
                            }
                        } else {
                            this@ImSdkService.showToast(R.string.im_send_msg_failure)
                            // On failure the second argument, when it is a String, identifies the
                            // stored message to flag as not sent.
                            val arg = objects[1]
                            if (arg is String) {
                                DBManager.updateChatMessage(this@ImSdkService, arg, false)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate() {
        // Without an SDK instance the tip stays null and running stays false, so a later
        // startIfAvailable will try to start the service again.
        if (IMSdk.instance() == null) {
            return
        }

        receivedMessageTip = getString(R.string.im_tips_received_message)

        running = true
    }

    override fun onDestroy() {
        // Cleared before the unsubscribe and logout so that later startIfAvailable calls are no
        // longer short-circuited.
        running = false
        ImLogger.e("TYPE_SEND_MSG>>>onDestroy")

        SdkManager.getSdkManager().unServiceSubscribe()
        IMSdk.logout()
        super.onDestroy()
    }


    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        ImLogger.e("TYPE_SEND_MSG>>>onStartCommand")

        // Subscribes on every start command, so repeated startService calls subscribe again.
        // START_NOT_STICKY means the system does not recreate the service after killing it, which
        // leaves restarting to startIfAvailable.
        SdkManager.getSdkManager().serviceSubscribe(this)
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        private const val TAG = "ImSdkService"
        /**
         * Volatile because the flag is written by service lifecycle callbacks and read by
         * whichever thread calls startIfAvailable.
         */
        @Volatile
        private var running: Boolean = false

        /**
         * Parses the JSON's data field with Gson, gives the result a fresh msgid derived from its
         * createTime, hands a copy to ProcessMsgDataUtil and notifies with agentName as the title.
         * Always returns true, even when obj is not a JSONObject or data is empty.
         */
        private fun processMessage(obj: Any?, service: ImSdkService): Boolean {
            ImLogger.e("TYPE_SEND_MSG>>>$obj")
            if (obj is JSONObject) {
                val jData = obj.optString("data")
                ImLogger.e("TYPE_SEND_MSG>>>jData:$jData")
                if (StringUtil.isNotEmpty(jData)) {
                    val rawMessage = GsonProvider.getGson().fromJson(jData, MessagesBean::class.java)
                    rawMessage.msgid = MessageIdUtil.createMsgId(service, rawMessage.createTime)
                    ProcessMsgDataUtil.generateChatMsg(MessagesBean(rawMessage), IMSdk.email)
                    var message: String? = rawMessage.message
                    val attachId = ImUtils.findAttacheId(message)
                    val emoJi = ImUtils.findEmoJiId(message)
                    // attachments and emojis are shown with a generic tip
                    if (StringUtil.isNotEmpty(attachId) || StringUtil.isNotEmpty(emoJi)) {
                        message = service.receivedMessageTip
                    }
                    (message ?: service.receivedMessageTip)?.let {
                        IMNotificationManager.getManager().showNotification(IMSdk.agentName, it)
                    }
                }
            }
            return true
        }

        val isRunning: Boolean
            get() = running

        /**
         * Each failed check only logs and returns. For example, a missing INTERNET permission
         * stops before the network check, and nothing is started.
         */
        fun startIfAvailable(context: Context?) {
            if (isRunning) {
                Log.d(TAG, "Service is started")
                return
            }
            if (context == null) {
                Log.d(TAG, "context is null")
                return
            }
            if (!context.checkPermission(Manifest.permission.INTERNET)) {
                Log.e(TAG, "Please add <uses-permission android:name=\"android.permission.INTERNET\"/> in your AndroidManifest file")
                return
            }
            if (!NetworkUtil.isNetworkAvailable(context)) {
                Log.d(TAG, "No network available now")
                return
            }
            if (!context.isIMSdkServiceAvailable(ImSdkService::class.java)) {
                Log.e(TAG, "Please add <service android:name=\"com.im.sdk.ImSdkService\"/> in your AndroidManifest file")
                return
            }
            startService(context)
        }

        /**
         * Synchronized on the companion. Any exception from startService is logged and swallowed,
         * so callers get no failure signal.
         */
        @Synchronized
        private fun startService(context: Context) {
            try {
                context.startService(Intent(context, ImSdkService::class.java))
            } catch (e: Exception) {
                Log.e(TAG, "failed to start ImSdkService. cause: ${e.message}")
            }
        }


        /**
         * Stops a running instance and clears running, since otherwise startIfAvailable would
         * return at once. It then starts the service again and sets up the notification channel
         * with the given activity's class name.
         */
        fun restartWithNotification(context: Context?, cls: Class<out Activity>) {
            if (context == null) {
                return
            }
            if (isServiceRunning(context, ImSdkService::class.java.name)) {
                context.stopService(Intent(context, ImSdkService::class.java))
                running = false
            }
            startIfAvailable(context)
            IMNotificationManager.getManager().initChannel(IMSdk.getNotifyChannel(), cls.name)

        }

        private fun isServiceRunning(context: Context?, serviceClassName: String?): Boolean {
            if (StringUtil.isNotEmpty(serviceClassName) && context != null) {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Only the first 100 running services are scanned, so a match beyond that returns
                // false.
                val runningServices = activityManager.getRunningServices(100)
                for (service in runningServices) {
                    if (serviceClassName == service.service.className) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
