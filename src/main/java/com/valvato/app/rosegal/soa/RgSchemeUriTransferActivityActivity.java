/*
 * Receives a URI or push intent, forwards it to the right screen and then finishes itself on every
 * path, so it never stays on screen. URIs whose host is one of three payment-return values go
 * either to SoaPaymentActivity or to HQPayManager.handleResult. Which one depends on the
 * application's first-launch flag, which SoaPaymentFragment sets before opening a Custom Tab. Push
 * intents are retargeted to MainActivity or SplashActivity, depending on whether the app process
 * is in the foreground or visible, and opened pushes are tracked. All other URIs go to
 * MainActivity as intent data, after the deep-link state is recorded.
 */
package com.valvato.app.rosegal.soa;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.entitys.PushBean;
import com.valvato.app.rosegal.push.PushCenter;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.ui.activitys.SplashActivity;
import com.valvato.app.rosegal.util.AppCache;
import com.valvato.app.rosegal.util.DeepLinkHelper;
import app.utils.LogUtil;
import com.rosegal.R;

import logging.Logger;
import com.valvato.app.rosegal.util.StringUtils;
import com.valvato.hqpay.config.HQPayManager;

import java.util.List;

public class RgSchemeUriTransferActivityActivity extends RGBaseActivity {

    /**
     * Stores the link origin on the application: 0 when the host starts with the configured
     * link-domain prefix, 1 otherwise, including a null URI or host.
     */
    private void setLinkSource(Uri data) {
        if (data != null && data.getHost() != null && data.getHost().startsWith("shop.onelink.example")) {
            RosegalApplication.getInstance2().setDeepLinkState(0);
        } else {
            RosegalApplication.getInstance2().setDeepLinkState(1);
        }
    }

    /**
     * Returns true only when a running process with the app's package name has foreground or
     * visible importance, so a cached or background process counts as not alive. A null process
     * list gives false.
     */
    public static boolean isAppProcessAlive(Context context) {
        boolean isAlive = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        if (appProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.processName.equals("com.rosegal")) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isAlive = true;
                    }
                }
            }
        }
        return isAlive;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pp_touch;
    }

    /**
     * No fragment is hosted, because onCreate forwards the intent and finishes before any UI
     * matters.
     */
    @Override
    protected Fragment getFragment() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Only the host is logged, never the full URI.
        LogUtil.logDebug("RgSchemeUriTransferActivityActivity","uri=="+(data == null ? " unknown" : data.getHost()));
        boolean isSpecial = isSpecialScheme(data);
        if(isSpecial){
            // When the flag is set, the full return URI is handed to a new SoaPaymentActivity as
            // its payment URL, so the WebView checkout resumes there.
            if(RosegalApplication.getInstance2().getFirstLaunch()){
                Intent intentSoa=new Intent(this,SoaPaymentActivity.class);
                intentSoa.putExtra("soa_payment_url",data.toString());
                startActivity(intentSoa);
            }else{
                HQPayManager.handleResult(this, data);
            }

        }else{
            setLinkSource(data);
            //判断是否是push过来的数据
            boolean isPushData = intent.getBooleanExtra("isPushData", false);
            if (isPushData) {
                //判断主进程是否还存活,不存活则启动splash重新加载数据再转交给mainActivity，如果存活则直接给mainActivity
                if (isAppProcessAlive(this)) {
                    Logger.log("NotificationReceiver", "the app process is Alive");
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    Logger.log("NotificationReceiver", "the app process is dead");
                    intent.setClass(this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
                // Falls back to the current time when the receiver did not stamp the intent.
                long receiverTime = intent.getLongExtra("receiverTime", System.currentTimeMillis());
                String c = intent.getStringExtra("c");
                String pid = intent.getStringExtra("pid");
                String pushTime = intent.getStringExtra("push_time");
                String pushId = intent.getStringExtra("push_id");
                String url = intent.getStringExtra("url");
                // 解析网址生成data
                if (url != null) {
                    // The push target URL replaces the intent data, so the destination sees it as
                    // a URI. When the extra is absent, the original data stays.
                    intent.setData(Uri.parse(url));
                }
                // Tracking and the opened-report run only when both c and pid are non-empty.
                // pushTime and pushId may still be null.
                if (StringUtils.isNotEmpty(c) && StringUtils.isNotEmpty(pid)) {
                    PushBean bean = new PushBean();
                    bean.setC(c);
                    bean.setPid(pid);
                    // These flags are stored as the string "true", not as booleans.
                    bean.setIs_retargeting(String.valueOf(true));
                    bean.setIf_push(String.valueOf(true));
                    bean.setPushTime(pushTime);
                    AppCache.savePushBean(bean);
                    DeepLinkHelper.trackPushNotification(this, pid, c, true);
                    PushCenter.getInstance().reportPushOpened(pid, c, pushId, receiverTime, pushTime);

                }
                startActivity(intent);
            } else {
                // A fresh intent carries only the URI, so any extras on the incoming intent are
                // dropped.
                Intent intentMain = new Intent(this, MainActivity.class);
                intentMain.setData(data);
                startActivity(intentMain);

            }
        }
        // Reached on every branch, so this activity is removed after forwarding.
        finish();
    }

    /**
     * Despite the local name, this compares the host, case-insensitively, against three fixed
     * values. A null URI, or a URI with no host, gives false.
     */
    private boolean isSpecialScheme(Uri data){
        if(data == null){
            return false;
        }else{
            String scheme=data.getHost();
            return "ideal".equalsIgnoreCase(scheme)||"onetouch".equalsIgnoreCase(scheme)||"wp_bebc".equalsIgnoreCase(scheme);
        }

    }


}
