/*
 * Handles a tap on a push notification. When the network is available it records the PushBean
 * carried by the intent. It opens MainActivity directly if the app process is foreground or
 * visible, and otherwise the package's launch activity, passing the notification's data URI and af
 * extra either way. Afterwards it reports the open through FcmPushReporter and saves the bean
 * again with the current time.
 */
package com.valvato.app.rosegal.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valvato.app.rosegal.entitys.PushBean;
import com.valvato.app.rosegal.fcm.helper.FcmPushReporter;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.AppCache;
import com.valvato.app.rosegal.util.NetworkUtils;

import java.util.List;

//接收推送点击事件
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info("NotificationReceiver", "app 跳转>>>>>");
        // Without a network the tap does nothing: no screen opens, and the push is neither saved
        // nor reported.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        Uri uri = intent.getData();//跳转路径
        String appflyer = intent.getStringExtra("af");
        LogUtil.debug("NotificationReceiver", "app 跳转>>>>appflyer:" + appflyer);
        Parcelable parcelableExtra = intent.getParcelableExtra("pushBean");
        if (parcelableExtra != null) {
            PushBean bean = (PushBean) parcelableExtra;
            // A bean without a push time gets the tap time, in milliseconds as a string, before it
            // is saved.
            if (TextUtils.isEmpty(bean.pushTime)) {
                bean.setPushTime(System.currentTimeMillis() + "");
            }
            AppCache.savePushBean(bean);
            LogUtil.info("pushBean", parcelableExtra.toString());
        }

        LogUtil.info("NotificationReceiver", "app 跳转>>>>uri:" + uri);
        if (isAppAlive(context)) {
            LogUtil.info("NotificationReceiver", "the app process is Alive");
            Intent mainIntent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.setData(uri);
            mainIntent.putExtra("af", appflyer);
            context.startActivity(mainIntent);
        } else {
            LogUtil.info("NotificationReceiver", "the app process is dead");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // RESET_TASK_IF_NEEDED with NEW_TASK starts the app as a launcher tap would when its
            // process is not in front.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setData(uri);
            launchIntent.putExtra("af", appflyer);
            context.startActivity(launchIntent);
        }

        // Reporting uses the push time saved above, from the payload or the tap. The bean is then
        // saved again with the current time.
        if (parcelableExtra != null) {
            PushBean bean = (PushBean) parcelableExtra;
            FcmPushReporter.reportPushOpened(context, bean.pid, bean.c, bean.pushId, bean.pushTime);
            bean.setPushTime(System.currentTimeMillis() + "");
            AppCache.savePushBean(bean);
        }
    }

    /**
     * Returns true only when a process named exactly com.rosegal, a fixed name rather than the
     * context's package name, has FOREGROUND or VISIBLE importance. A background process counts as
     * not alive, and a null process list returns false.
     */
    public static boolean isAppAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> service = am.getRunningAppProcesses();
        if (service == null) {
            return false;
        }
        boolean isAppAlive = false;
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : service) {
            if (appProcessInfo.processName.equals("com.rosegal")) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isAppAlive = true;
                }
            }
        }
        return isAppAlive;

    }
}
