/*
 * Builds and posts one notification per push, then reports that it was displayed. On Android O and
 * later the channel is created first. A broadcast PendingIntent carries the click to
 * NotificationReceiver, and each call takes a fresh id from a static counter so that both the
 * notification and its PendingIntent stay apart from earlier ones.
 */
package com.valvato.app.rosegal.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.rosegal.R;
import com.valvato.app.rosegal.entitys.PushBean;
import com.valvato.app.rosegal.push.PushCenter;

/**
 * 展示推送通知；点击交给 NotificationReceiver（data 为跳转 url，extras 为 pushBean 和 af）。
 * The image and sound of a push are not fetched: the notification shows its text with the default
 * sound.
 */
public class PushNotifier {
    /**
     * Counts up for the life of the process; it starts at 0, so the first notification gets id 1.
     */
    private static int notificationId;

    public static void showNotification(Context context, String title, String content, String url,
                                        String imageType, String image, String sound, String channel,
                                        PushBean pushBean, String extras) {
        // A null or empty channel falls back to the app's default channel id.
        String channelId = TextUtils.isEmpty(channel) ? context.getString(R.string.default_notification_channel_id) : channel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists does not fail, so this runs on every push
            // without checking first.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        // Without a url the intent has no data, and the receiver gets only the extras.
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        intent.putExtra("pushBean", pushBean);
        intent.putExtra("af", extras);
        // The same id serves as request code and notification id. Intents that differ only in
        // extras count as equal, so with one shared request code FLAG_UPDATE_CURRENT would
        // overwrite the extras of earlier notifications.
        int id = ++notificationId;
        // FLAG_IMMUTABLE exists only from API 23; older versions get just the update flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(context).notify(id, builder.build());

        // Display is reported only for pushes that came with a PushBean.
        if (pushBean != null) {
            PushCenter.getInstance().reportPushDisplay(pushBean.pid, pushBean.c, pushBean.pushId, pushBean.pushTime);
        }
    }
}
