/*
 * A process-wide singleton that turns push events into background uploads. Each report method
 * packs its arguments into a WorkManager Data whose "type" key (sync_config, click or display)
 * tells PushStatisticsWorker which upload to make, and enqueue schedules it. Registration goes
 * through one FCM-backed PushManager, and refreshPush and refreshCountry simply register again.
 * Because the work is queued, the caller returns at once and the upload waits for a network.
 */
package com.valvato.app.rosegal.push;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fenvatec.library.BaseApplication;
import com.valvato.app.rosegal.push.google.FcmPushManager;

import java.util.concurrent.TimeUnit;

/**
 * 推送入口：注册推送 token，并把 token 同步、推送展示和点击交给 PushStatisticsWorker 上报
 */
public class PushCenter {
    private static final PushCenter INSTANCE = new PushCenter();

    /**
     * Fixed to FCM; init, and through it both refresh methods, register with this one instance.
     */
    private final PushManager pushManager = new FcmPushManager();

    public static PushCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the token, which syncs it with the push configuration.
     */
    public void init() {
        pushManager.register();
    }

    /**
     * Language, login or notification settings changed: the configuration is synced again.
     */
    public void refreshPush() {
        init();
    }

    public void refreshCountry() {
        init();
    }

    /**
     * Queued rather than sent at once, so a token that arrives while offline is uploaded once a
     * connection exists.
     */
    public void syncPushToken(String token, String platform) {
        enqueue(new Data.Builder()
                .putString("type", "sync_config")
                .putString("pushToken", token)
                .putString("platform", platform)
                .build());
    }

    /**
     * pid is the media source and c the campaign of the push.
     */
    public void reportPushOpened(String pid, String c, String pushId, long receiverTime, String pushTime) {
        enqueue(new Data.Builder()
                .putString("type", "click")
                .putLong("receiverTime", receiverTime)
                .putString("mediaSource", pid)
                .putString("campaign", c)
                .putString("pushId", pushId)
                .putString("pushTime", pushTime)
                .build());
    }

    /**
     * A second name for a click report; it sends exactly the same data as reportPushOpened.
     */
    public void reportPush(String pid, String c, String pushId, long receiverTime, String pushTime) {
        reportPushOpened(pid, c, pushId, receiverTime, pushTime);
    }

    /**
     * The display time is taken here, when the notification is shown, while a click carries the
     * receive time that the caller passes in.
     */
    public void reportPushDisplay(String pid, String c, String pushId, String pushTime) {
        enqueue(new Data.Builder()
                .putString("type", "display")
                .putLong("displayTime", System.currentTimeMillis())
                .putString("mediaSource", pid)
                .putString("campaign", c)
                .putString("pushId", pushId)
                .putString("pushTime", pushTime)
                .build());
    }

    private void enqueue(Data data) {
        // Each call makes a separate request, so reports never merge. The worker runs only on a
        // connected network, and if it returns retry it waits 30 s, then 60 s, 120 s and so on
        // under the exponential policy.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PushStatisticsWorker.class)
                .setInputData(data)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build();
        // The application context is used so that scheduling does not depend on any screen being
        // alive.
        WorkManager.getInstance(BaseApplication.getAppContext()).enqueue(request);
    }
}
