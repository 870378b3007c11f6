/*
 * Drives the service directly instead of through Firebase: Robolectric creates it, the test hands
 * it a RemoteMessage built with a data payload, and the outcome is read back from the shadow
 * NotificationManager. The notification's content PendingIntent is unwrapped through its shadow to
 * get the Intent it would fire, so the test checks where a tap leads without tapping anything.
 */
package com.valvato.app.rosegal.fcm.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.valvato.app.rosegal.entitys.PushBean;
import com.valvato.app.rosegal.receivers.NotificationReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A received FCM data message shows a notification whose tap goes to NotificationReceiver with the
 * push's link and its source.
 */
@RunWith(RobolectricTestRunner.class)
public class RGFirebaseMessagingServiceTest {

    @Test
    public void aPushShowsANotificationThatOpensItsLink() {
        // setupService runs the service's creation lifecycle, so onMessageReceived is called on a
        // service that already has its context.
        RGFirebaseMessagingService service = Robolectric.setupService(RGFirebaseMessagingService.class);
        String url = "rosegal://action?actiontype=2&url=123";
        // Every field rides in the data map rather than a notification payload, and the builder's
        // argument is the message's destination.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("title", "Summer sale")
                .addData("body", "Up to 50% off")
                .addData("url", url)
                .addData("pid", "push_media")
                .addData("c", "summer")
                .addData("push_id", "77")
                .build());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification: none, or a second one from this single message, fails here.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Summer sale", notification.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(url, tap.getDataString());
        // The push's fields reach the receiver as one parcelable under the pushBean key; pid is
        // read through a getter and pushId as a field.
        PushBean bean = tap.getParcelableExtra("pushBean");
        assertEquals("push_media", bean.getPid());
        assertEquals("77", bean.pushId);
    }
}
