/*
 * Handles a notification broadcast by turning the received Intent into an activity launch. Without
 * a network it does nothing. Otherwise it targets MainActivity when the app process is foreground
 * or visible, and SplashActivity when it is not. Push extras are read and the url extra becomes
 * the intent data. When both content and pid are present, the push is cached, tracked and reported
 * before the activity starts.
 */
package com.valvato.app.rosegal.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valvato.app.rosegal.entitys.PushBean;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.ui.activitys.SplashActivity;
import com.valvato.app.rosegal.util.AppCache;
import com.valvato.app.rosegal.util.DeepLinkHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import logging.ImLogger;
import network.NetworkUtil;
import app.utils.StringUtil;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Scans running processes for one named com.rosegal and returns true only when its importance
     * is foreground or visible. A null list, no matching entry, or lower importance all return
     * false, which sends the launch through the splash screen.
     */
    public static boolean isAppAlive(Context context) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo process : procInfos) {
                if (process.processName.equals("com.rosegal")) {
                    int processImportance = process.importance;
                    if (processImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isAppRunning = true;
                    }
                }
            }
        }
        return isAppRunning;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ImLogger.log("NotificationReceiver", "app 跳转>>>>>");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        if (isAppAlive(context)) {
            ImLogger.log("NotificationReceiver", "the app process is Alive");
            // The received intent is reused, so its extras reach the started activity. NEW_TASK is
            // required because startActivity is called from a receiver context rather than an
            // activity.
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            ImLogger.log("NotificationReceiver", "the app process is dead");
            intent.setClass(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        long receiverTime = System.currentTimeMillis();
        // receiverTime falls back to the current time when the intent has no such extra.
        receiverTime = intent.getLongExtra("receiverTime", receiverTime);
        String content = intent.getStringExtra("c");
        String pid = intent.getStringExtra("pid");
        String pushId = intent.getStringExtra("push_id");
        String pushTime = intent.getStringExtra("push_time");
        String uri = intent.getStringExtra("url");
        intent.setSelector(null);
        intent.setClipData(null);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }

        // Only a push with both non-empty content and pid is cached, tracked and reported;
        // otherwise the activity still starts, without any of these steps.
        if (StringUtil.isNotEmpty(content) && StringUtil.isNotEmpty(pid)) {
            PushBean bean = new PushBean();
            bean.setC(content);
            bean.setPid(pid);
            bean.setIs_retargeting(String.valueOf(true));
            bean.setIf_push(String.valueOf(true));
            bean.setPushTime(pushTime);
            AppCache.savePushBean(bean);
            DeepLinkHelper.trackPushNotification(context, pid, content, true);
            PushCenter.getInstance().reportPush(pid, content, pushId, receiverTime, pushTime);
        }

        context.startActivity(intent);
    }
}
