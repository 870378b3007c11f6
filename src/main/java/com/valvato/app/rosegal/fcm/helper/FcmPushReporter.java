/*
 * Forwards FCM events to the push center: a new token is synced under the FCM push type's name,
 * and an opened push is reported.
 */
package com.valvato.app.rosegal.fcm.helper;

import android.content.Context;

import com.valvato.app.rosegal.push.PushCenter;
import com.valvato.app.rosegal.push.PushType;

/**
 * FCM 推送上报：新 token 同步到推送配置，点击推送上报打开
 */
public class FcmPushReporter {

    public static void reportToken(Context context, String token) {
        PushCenter.getInstance().syncPushToken(token, PushType.TYPE_PUSH_FCM.getName());
    }

    public static void reportPushOpened(Context context, String pid, String c, String pushId, String pushTime) {
        // The opening time comes from the device clock when this runs, and is passed alongside the
        // push's own pushTime.
        PushCenter.getInstance().reportPushOpened(pid, c, pushId, System.currentTimeMillis(), pushTime);
    }
}
