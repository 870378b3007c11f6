/*
 * Posts a single chat notification for incoming messages and holds it back while the chat screen
 * is in front. initChannel stores the channel id and the screen class that a tap opens, and
 * creates the channel on Android 8 and later. register records the open screen and clears the
 * notification. showNotification checks that screen, then posts or replaces the one notification.
 */
package com.im.sdk

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.im.sdk.utils.getNotifyIcon
import java.lang.ref.WeakReference

/**
 * Notifies agent messages that arrive while the chat screen is not in front; a tap opens the
 * chat screen named in initChannel.
 */
class IMNotificationManager private constructor() {
    private var channelId: String = "default"
    private var activityClassName: String? = null
    /**
     * Weak, so this singleton does not keep a closed screen alive; a cleared reference counts as
     * no screen.
     */
    private var chatActivity: WeakReference<Activity>? = null

    fun initChannel(channelId: String?, activityClassName: String?) {
        // A null or empty id falls back to "default", the same value used when initChannel never
        // runs.
        this.channelId = if (channelId.isNullOrEmpty()) "default" else channelId
        this.activityClassName = activityClassName
        // Without an SDK context the ids are stored but no channel is created.
        val context = IMSdk.context ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (nm.getNotificationChannel(this.channelId) == null) {
                nm.createNotificationChannel(
                    NotificationChannel(this.channelId, context.getString(R.string.im_title_contacts_us), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
    }

    /** The chat screen is open: its own list shows the messages, so shown notifications go. */
    fun register(activity: Activity) {
        chatActivity = WeakReference(activity)
        val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        nm?.cancel(NOTIFY_ID)
    }

    fun showNotification(title: String?, message: String) {
        val context = IMSdk.context ?: return
        val activity = chatActivity?.get()
        // Skipped only when the screen is alive and has window focus; a screen behind a dialog or
        // another app still gets the notification.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed && activity.hasWindowFocus()) return
        val intent = Intent()
        activityClassName?.let { intent.component = ComponentName(context, it) }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // FLAG_IMMUTABLE exists from API 23. Request code 0 with FLAG_UPDATE_CURRENT makes each
        // call reuse one PendingIntent and update its intent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val pending = PendingIntent.getActivity(context, 0, intent, flags or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(context.getNotifyIcon())
            .setContentTitle(title ?: context.getString(R.string.im_title_contacts_us))
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // One fixed id, so a newer message replaces the shown notification instead of adding
        // another.
        nm.notify(NOTIFY_ID, notification)
    }

    companion object {
        private const val NOTIFY_ID = 0x1ac
        private val manager = IMNotificationManager()

        @JvmStatic
        fun getManager(): IMNotificationManager = manager
    }
}
