/*
 * Turns an incoming push broadcast into a notification. onReceive reads the JSON payload from the
 * com.avos.avoscloud.Data extra and copies the tracking fields into a PushBean. It uses the app
 * name when no title is given and hands everything to PushNotifier with the default channel id. It
 * then reports the push as shown through AppStateUtil. Any failure while parsing or showing is
 * logged and the broadcast is dropped.
 */
package com.valvato.app.rosegal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.entitys.PushBean;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.AppStateUtil;
import com.valvato.app.rosegal.util.StringUtils;

import org.json.JSONObject;

public class CustomAVBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "CustomAVBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug(LOG_TAG, LOG_TAG + ">>>Get Broadcat");

        if (intent == null) {
            return;
        }

        try {
            // A missing extras bundle or data string throws here and is caught below, so no
            // notification appears.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
            LogUtil.debug(LOG_TAG, LOG_TAG + ">>>Data:" + json);

            String title = json.optString("title");
            // alert is the only field read with getString, so a payload without it throws and
            // shows nothing. Every other field defaults to an empty string.
            String info = json.getString("alert");
            String url = json.optString("url");
            String imgType = json.optString("image_type");
            String imgPath = json.optString("image");
            String sound = json.optString("sound");
            String pushId = json.optString("push_id");//推送ID
            String pushTime = json.optString("push_time");//推送时间

            PushBean pushBean = new PushBean();
            // af and extra are nested objects; when either is absent, its PushBean setters are
            // skipped.
            JSONObject afObject = json.optJSONObject("af");
            JSONObject extraObject = json.optJSONObject("extra");
            if (afObject != null) {
                pushBean.setC(afObject.optString("c"));
                pushBean.setPid(afObject.optString("pid"));
                pushBean.setIs_retargeting(afObject.optString("is_retargeting"));
            }
            pushBean.setPushId(pushId);
            pushBean.setPushTime(pushTime);
            if (extraObject != null) {
                pushBean.setIf_push(extraObject.optString("if_push"));
            }
            // The same af object is also passed on as JSON text, or as an empty string when it is
            // absent.
            String af = json.optString("af");

            if (StringUtils.isEmpty(title)) {
                title = context.getString(R.string.app_name);
            }

            String notificationChannelId = context.getString(R.string.default_notification_channel_id);
            PushNotifier.showNotification(context, title, info, url, imgType, imgPath, sound, notificationChannelId, pushBean, af);
            AppStateUtil.onPushShown(context);
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, LOG_TAG + ">>>Push message json exception: " + e.getMessage());
        }
    }
}
