/*
 * Uploads locally cached event records through one HttpReporter held by a lazily created single
 * instance. startTimer schedules a periodic tick that calls uploadAllCache, which reads every
 * CacheRecord on a background executor and hands each to uploadItem. Records whose valid flag is
 * false are sent; records already marked valid are deleted without sending. After a server
 * response the record is deleted, and if a row with the same digest value is still found it is
 * marked valid, so the next pass deletes it instead of sending it again.
 */
package com.dranetor.sdk.gla.http;

import app.cache.CacheManager;
import app.cache.CacheRecord;
import app.callback.ApiCallback;
import app.gla.GlaConfig;
import app.gla.GlaTracker;
import app.utils.BackgroundExecutor;
import app.utils.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

public class CacheUploader {
    private HttpReporter reporter;
    private GlaConfig config;
    private boolean timerStarted = false;

    /**
     * Config is read once here, so GlaTracker must already hold its config when getInstance is
     * first called.
     */
    private CacheUploader() {
        this.config = GlaTracker.getInstance().getConfig();
        if (this.reporter == null) {
            this.reporter = new HttpReporter(this.config);
        }

    }

    private static CacheUploader instance;
    /**
     * The class lock makes concurrent first calls create only one instance; later calls return
     * that same object.
     */
    public static CacheUploader getInstance() {
        synchronized (CacheUploader.class) {
            if (instance == null) {
                instance = new CacheUploader();
            }
        }
        return instance;
    }

    private void onTimerTick(Long aLong) throws Exception {
        // The flag is already set when the timer is subscribed, so startTimer returns early on
        // later calls.
        timerStarted = true;
        this.uploadAllCache();
    }

    public void uploadAllCache() {
        BackgroundExecutor.getInstance().execute(new Runnable(){

            @Override
            public void run() {
                // The list and the count come from separate queries and may differ if rows change
                // between them; both are only logged.
                List<CacheRecord> list = CacheManager.getInstance(CacheUploader.this.config.application).queryAll(CacheRecord.class);
                long count = CacheManager.getInstance(CacheUploader.this.config.application).count(CacheRecord.class);
                LogUtil.logIfEnabled(CacheUploader.this.config.debug, "GlaDataPost_1.1.0", "当前查询数据库缓存数据大小:" + (list != null ? Integer.valueOf(list.size()) : "0"));
                LogUtil.logIfEnabled(CacheUploader.this.config.debug, "GlaDataPost_1.1.0", "查询数据库缓存大小:" + count);
                if (list != null && list.size() > 0) {
                    // Each send is asynchronous, so this loop starts every upload without waiting
                    // for any response.
                    for (CacheRecord item : list) {
                        CacheUploader.this.uploadItem(item);
                    }
                }
            }
        });
    }

    public void uploadItem(final CacheRecord record) {
        LogUtil.logIfEnabled(this.config.debug, "GlaDataPost_1.1.0", "开始上传缓存数据1！");
        if (this.config == null || record == null) {
            return;
        }
        // A valid record is one already delivered whose earlier deletion left it in place.
        if (!record.valid) {
            LogUtil.logIfEnabled(this.config.debug, "GlaDataPost_1.1.0", "开始上传缓存数据2！");
            this.reporter.send(record.cacheData, new ApiCallback() {

                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil.logIfEnabled(CacheUploader.this.config.debug, "GlaDataPost_1.1.0", "上传缓存数据成功!");
                    CacheManager.getInstance(CacheUploader.this.config.application).delete(record);
                    // A record still found after deletion is flagged and updated instead
                    List<CacheRecord> list = CacheManager.getInstance(CacheUploader.this.config.application).queryByWhere(CacheRecord.class, "data_md_value", new String[]{record.dataMdValue});
                    LogUtil.logIfEnabled(CacheUploader.this.config.debug, "GlaDataPost_1.1.0", "查询本次上传缓存是否删除成功：" + (list != null ? Integer.valueOf(list.size()) : "0"));
                    // Only a single remaining match is flagged; zero matches means the delete took
                    // effect, and several matches are left as they are.
                    if (list != null && list.size() == 1) {
                        CacheRecord record = list.get(0);
                        record.setValid(true);
                        CacheManager.getInstance(CacheUploader.this.config.application).update(record);
                        LogUtil.logIfEnabled(CacheUploader.this.config.debug, "GlaDataPost_1.1.0", "更新缓存数据成功!");
                    }
                }
            });
        } else {
            // Already-delivered records are removed without another network call.
            CacheManager.getInstance(this.config.application).delete(record);
        }
    }

    /**
     * uploadingInterval is in minutes: the first tick comes after 5 seconds, then every
     * uploadingInterval * 60 seconds, so 10 gives a 600-second period.
     */
    public void startTimer(long uploadingInterval) {
        LogUtil.logIfEnabled(this.config.debug, "GlaDataPost_1.1.0", "缓存数据发送定时器开启....." + timerStarted);
        if (config == null || timerStarted) {
            return;
        }
        // The subscription is not stored, so nothing here ever stops the timer once it starts.
        timerStarted = true;
        Flowable.interval(5, uploadingInterval * 60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onTimerTick(aLong));
    }
}
