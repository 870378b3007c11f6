/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is cached locally and
 * reported to the server. Each incoming message has its data map read into a PushBean plus a small
 * JSON extras string. Both are handed to PushNotifier to show a notification, after which
 * AppStateUtil.update runs.
 */
package com.valvato.app.rosegal.fcm.services;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.entitys.PushBean;
import com.valvato.app.rosegal.fcm.helper.FcmPushReporter;
import com.valvato.app.rosegal.push.google.FcmPushManager;
import com.valvato.app.rosegal.receivers.PushNotifier;
import com.valvato.app.rosegal.util.AppStateUtil;
import app.utils.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valvato.app.rosegal.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class RGFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        LogUtil.log("fcm", "RefreshedToken: " + token);

        // A null or empty token is neither cached nor reported; otherwise it is cached before it
        // is reported.
        if (!StringUtils.isEmpty(token)) {
            new FcmPushManager().cacheToken(token);
            FcmPushReporter.reportToken(this, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        LogUtil.log("fcm", "onMessageReceived: " + remoteMessage.getMessageId());

        try {
            // Only the data map is read, and any key the sender left out simply comes back as null
            // and is passed on as null.
            Map<String, String> data = remoteMessage.getData();
            String title = data.get("title");
            String content = data.get("body");
            String url = data.get("url");
            String pid = data.get("pid");
            String c2 = data.get("c");
            String isRetargeting = data.get("is_retargeting");
            String ifPush = data.get("if_push");
            String image_type = data.get("image_type");
            String image = data.get("image");
            String sound = data.get("sound");   // 自定义通知音
            String channel = data.get("channel");

            String push_id = data.get("push_id");
            String push_time = data.get("push_time");

            PushBean pushBean = new PushBean();
            // org.json drops a key when put is given a null value, so a message without pid yields
            // extras such as {"c":"x","is_retargeting":"y"}.
            JSONObject pushParamsJSON = new JSONObject();
            pushParamsJSON.put("pid", pid);
            pushParamsJSON.put("c", c2);
            pushParamsJSON.put("is_retargeting", isRetargeting);

            pushBean.setC(c2);
            pushBean.setPid(pid);
            pushBean.setIs_retargeting(isRetargeting);
            // if_push is applied only when sent, so a message without it leaves the PushBean's own
            // value in place.
            if (ifPush != null) {
                pushBean.setIf_push(ifPush);
            }

            pushBean.setPushId(push_id);
            pushBean.setPushTime(push_time);

            String extras = pushParamsJSON.toString();

            // An empty or missing title falls back to the app name from resources; the body and
            // the other values are passed through unchanged.
            PushNotifier.showNotification(this,
                    StringUtils.isEmpty(title) ? getApplicationContext().getString(R.string.app_name) : title,
                    content,
                    url,
                    image_type,
                    image,
                    sound,
                    channel, pushBean, extras);

            AppStateUtil.update(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
