/*
 * Sends analytics events through a single lazily created instance. init must run first: it stores
 * the config and calls initSdk, which sets up the HTTP reporter, cache database and preference
 * storage. It also records the user id and app key, starts location and ad-id fetching, and starts
 * the cache upload timer for the chosen mode. trackEvent and trackEventWithExtras turn an event
 * map into JSON, and buildParams adds device, app and user fields read from storage and helpers.
 * sendRequest first saves the payload as a cache record and, in real-time mode, posts it at once.
 */
package app.gla;

import android.app.Application;
import android.os.Build;

import com.fz.common.network.NetworkType;
import com.dranetor.sdk.gla.http.CacheUploader;
import com.dranetor.sdk.gla.http.GlaRequestParams;
import com.dranetor.sdk.gla.http.HttpReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.cache.CacheManager;
import app.cache.CacheRecord;
import app.cache.ProfilePreferences;
import app.callback.ApiCallback;
import app.utils.AppsFlyerHelper;
import app.utils.GeoLocator;
import app.utils.GoogleAdIdProvider;
import app.utils.LogUtil;
import app.utils.Md5Util;
import app.utils.StringUtil;
import network.LoginChecker;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *
 * gla点埋Tracker
 *
 * <pre>
 * 
 */
public final class GlaTracker {
    /**
     * Gla的SDK配置
     */
    private GlaConfig config;

    /**
     * Gla点埋http上报模块
     */
    private HttpReporter httpClient;

    /**
     * Gla点埋缓存模块
     */
    private CacheManager cacheDb;
    /**
     * Gla点埋SharePToFile文件存储模块
     */
    private ProfilePreferences storage;


    /**
     * 根据请求参数生成缓存记录并保存到缓存
     * 
     */
    private CacheRecord buildCacheRecord(GlaRequestParams params) {
        // Returns null when params or cacheDb is null; if a later step throws, the partly filled
        // record is still returned.
        CacheRecord cacheRecord = null;
        if (params != null && cacheDb != null) {
            try {
                cacheRecord = new CacheRecord();
                String strJsonParams = params.getRequestJsonParams();
                cacheRecord.cacheData = strJsonParams;
                // The MD5 of the JSON payload is the key used after a successful send to find this
                // record's row; identical payloads share the same value.
                String dataMdValue = Md5Util.md5(strJsonParams);
                cacheRecord.dataMdValue = dataMdValue;
                cacheRecord.saveTime = String.valueOf(System.currentTimeMillis());
                // Saved as not yet valid; the real-time success callback in sendRequest is the
                // only place here that sets valid to true.
                cacheRecord.valid = false;
                cacheDb.save(cacheRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cacheRecord;
    }

    public static GlaTracker getInstance() {
        // The holder class creates the instance on first access, and JVM class initialization
        // makes that creation happen once.
        return InstanceHolder.instance;
    }

    /**
     * 初始化SDK，开启地理位置获取和google广告id
     */
    private void initSdk(GlaConfig config) {
        httpClient = new HttpReporter(config);
        cacheDb=CacheManager.getInstance(config.application);
        storage=ProfilePreferences.getInstance(config.application.getApplicationContext());
        // buildParams reads these stored values, so a later setUserId changes the user id of
        // events sent after it.
        storage.putString("_user_id",config.userId);
        storage.putString("_app_key",config.appKey);
        //开启地理位置信息获取
        GeoLocator.startLocationFetch(config.application);
        //开启google广告id的获取
        GoogleAdIdProvider.startAdIdFetch(config.application);
        //统计的SDK的UploadMode
        LogUtil.logIfEnabled(config.debug,"GlaDataPost_1.1.0","当前上传模式--->" + (this.config.uploadMode == 0 ? "REAL_TIME_MODE" : "TIMER_SEND_MODE"));
        // Switches on this.config rather than the parameter, so init must assign the field before
        // calling initSdk; both are the same object there.
        switch (this.config.uploadMode) {
            // Real-time mode always starts the timer with 5, ignoring timerInterval.
            case 0: // REAL_TIME_MODE
                //如果为实时上传，就启动缓存的数据上传的倒计时，倒计时 5秒
                CacheUploader.getInstance().startTimer(5L);
                break;
            case 1: // TIMER_SEND_MODE
                //定时器启动，计算有多久没有发送数据的统计数据
                CacheUploader.getInstance().startTimer(config.timerInterval);
                break;
        }
        LogUtil.logIfEnabled(config.debug,"GlaDataPost_1.1.0","统计SDK初始化结束...");

    }

    /**
     * 发送参数请求
     */
    private void sendRequest(GlaRequestParams params) {
        // config is null until init runs, so tracking before init ends in the exception below.
        if (config != null && config.application != null) {
            // The payload is cached before any send, so in both modes a record exists even if the
            // request fails.
            CacheRecord cacheRecord=buildCacheRecord(params);
            switch (config.uploadMode) {
                case 0: // REAL_TIME_MODE
                    httpClient.send(params.getJsonParams(), new ApiCallback() {
                        // Failure does nothing, so the cached record keeps valid set to false.
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // cacheRecord is null when caching was skipped, and then the database
                            // is not touched.
                            if(cacheRecord!=null){
                                //先删除具有相同value的缓存数据
                                cacheDb.deleteByWhere(CacheRecord.class,"data_md_value",new String[]{cacheRecord.dataMdValue});
                                //再查询cacheRecord，更新valid字段
                                List<CacheRecord> cacheRecords=cacheDb.queryByWhere(CacheRecord.class,"data_md_value",new String[]{cacheRecord.dataMdValue});
                                if (cacheRecords!=null && cacheRecords.size()==1){
                                    CacheRecord db_cacheRecord=cacheRecords.get(0);
                                    db_cacheRecord.setValid(true);
                                    cacheDb.update(db_cacheRecord);
                                    LogUtil.logIfEnabled(config.debug,"GlaDataPost_1.1.0","update cache data success");
                                }
                            }
                        }
                    });
                    break;
                // Timer mode sends nothing here; saving the cache record above is the whole
                // effect.
                case 1: // TIMER_SEND_MODE
                    break;
            }
        } else {
            // trackEventWithExtras catches this, so an event tracked before init is dropped after
            // the stack trace is printed.
            throw new IllegalStateException("未初始化注册SDK,请先注册再使用哦！");
        }
    }

    public GlaConfig getConfig() {
        return config;
    }

    /**
     * 获取统计请求中的hashMap
     * @param eventName 事件名
     * @param eventValue 事件值
     */
    public GlaRequestParams buildParams(String eventName, JSONObject eventValue) {
        // Reads storage and config.application, so calling it before init throws a
        // NullPointerException.
        GlaRequestParams requestParams = new GlaRequestParams();
        /**
         * 事件类型
         * 目前来看，只有一个in-app-event
         */
        requestParams.put("event_type", "in-app-event");

        /**
         * 事件值
         * 当前事件的map信息
         */
        requestParams.put("event_value", eventValue!=null?eventValue.toString():"");
        /**
         * 事件名
         * Gla统计事件的key
         */
        requestParams.put("event_name", eventName);

        /**
         * gla app key
         */
        requestParams.put("appkey", storage.getStringWithDefault("_app_key",""));

        /**
         * 点击时期（毫秒）
         */
        requestParams.put("click_time", String.valueOf(System.currentTimeMillis()));

        /**
         * 下载时期（毫秒）
         */
        long download_time=AppsFlyerHelper.getDownloadTime(config.application);
        // When getDownloadTime returns 0 the install time is sent instead; any non-zero download
        // time is sent as is.
        requestParams.put("download_time", (download_time!=0L) ? AppsFlyerHelper.getDownloadTime(config.application)
                : AppsFlyerHelper.getInstallTime(config.application));

        /**
         * 安装时期（毫秒）
         */
        requestParams.put("install_time", AppsFlyerHelper.getInstallTime(config.application));

        /**
         * 获取安装商店
         */
        requestParams.put("af_installstore", AppsFlyerHelper.getInstallStore(config.application));

        /**
         * 来源地址
         */
        requestParams.put("http_referrer", "");

        /**
         * 点击网址
         */
        requestParams.put("click_url", "");

        /**
         * 获取安卓的AppsFlyer中唯一标识
         */
        requestParams.put("appsflyer_device_id", AppsFlyerHelper.getDeviceId(config.application));

        /**
         * 广告ID
         */
        requestParams.put("advertising_id", storage.getString("_google_ad_id"));

        /**
         * 城市
         */
        requestParams.put("city", storage.getStringWithDefault("_loc_city","未知"));

        /**
         * 用户id
         */
        requestParams.put("customer_user_id", storage.getStringWithDefault("_user_id","0"));

        /**
         * 获取IP地址
         */
        requestParams.put("ip", AppsFlyerHelper.getIp());

        /**
         * 网络类型
         */
        NetworkType networkType= LoginChecker.getNetworkType(config.application);
        // No network is reported as "Unknown" and any cellular connection as "4G"; every other
        // type uses the enum's getValue().
        if(networkType == NetworkType.NETWORK_NO){
            requestParams.put("wifi", "Unknown");
        }else if(networkType == NetworkType.NETWORK_CELLULAR){
            requestParams.put("wifi", "4G");
        }else{
            requestParams.put("wifi", networkType.getValue());
        }

        /**
         * 获取语言
         */
        requestParams.put("language", AppsFlyerHelper.getLanguage());

        /**
         * 获取安卓的ID
         */
        requestParams.put("android_id", AppsFlyerHelper.getAndroidId(config.application));

        /**
         * 平台
         */
        requestParams.put("platform", "android");

        requestParams.put("device_brand", AppsFlyerHelper.getBrand());

        requestParams.put("device_model", AppsFlyerHelper.getDeviceModel());

        /**
         * 操作系统的版本
         */
        requestParams.put("os_version", AppsFlyerHelper.getOsVersion());

        /**
         * 应用的名称
         */
        requestParams.put("app_name", AppsFlyerHelper.getAppName(config.application));

        /**
         * 包的名称,iOS平台才有
         */
        requestParams.put("bundle_id", "");

        /**
         * 获取安卓唯一标识
         */
        requestParams.put("uid", AppsFlyerHelper.getUid());

        /**
         * 创建时间
         */
        requestParams.put("event_time", String.valueOf(System.currentTimeMillis()));

        /**
         * 国家
         */
        requestParams.put("country", Locale.getDefault().getCountry());

        /**
         * sdk版本
         */
        requestParams.put("sdk_version", "1.1.0");

        /**
         * 是否为事件api
         */
        requestParams.put("af_events_api", "1");

        /**
         * sdk
         */
        requestParams.put("sdk", Integer.toString(Build.VERSION.SDK_INT));

        /**
         * 设备类型
         */
        requestParams.put("deviceType", Build.TYPE);

        /**
         * app版本
         */
        requestParams.put("app_version", AppsFlyerHelper.getAppVersion(config.application));

        /**
         * app id
         */
        requestParams.put("app_id", AppsFlyerHelper.getAppId(config.application));

        requestParams.put("brand", Build.BRAND);
        requestParams.put("device", Build.DEVICE);
        requestParams.put("product", Build.PRODUCT);

        /**
         * af_timestamp
         */
        requestParams.put("af_timestamp", String.valueOf(System.currentTimeMillis()));

        // click_time, event_time and af_timestamp each read the clock separately, so they can
        // differ by a few milliseconds.
        return requestParams;
    }

    public void init(Application application, GlaConfig config) {
        // A null config is replaced by the no-arg defaults (uploadMode 0, timerInterval 10), and
        // the argument fills only a missing application.
        if (application != null) {
            if (config == null) {
                config = new GlaConfig();
            }
            if (config.application == null) {
                config.setApplication(application);
            }
            // Calling init again replaces the config and runs initSdk again, creating a new
            // HttpReporter and starting the timer again.
            this.config = config;
            initSdk(config);
        } else {
            throw new IllegalStateException("注册时，Application参数不能为空");
        }
    }

    /**
     * 动态添加UserId
     */
    public void setUserId(String userId) {
        // Null or blank ids are ignored; storage is null before init, so this must be called after
        // it.
        if (StringUtil.hasText(userId)) {
            storage.putString("_user_id", userId);
        }
    }

    /**
     *
     * @param eventName
     * @param eventValue
     */
    public void trackEvent(String eventName, Map<String, Object> eventValue){
        // Same as trackEventWithExtras with no extras, so no extra_info key is added.
        trackEventWithExtras(eventName,eventValue,null);
    }

    public void trackEventWithExtras(String eventName, Map<String, Object> eventValue, List<Map> eventExtras) {
        try {
            // A null map is treated as empty, so event_value is sent as "{}".
            if (eventValue == null) {
                eventValue = new HashMap<>(0);
            }
            JSONObject jsonObject = new JSONObject(eventValue);
            // Each extra map becomes a JSONObject, and the array is stored under extra_info as a
            // string, not a nested array. Example: [{"p":1}] is sent as "[{\"p\":1}]".
            if (eventExtras != null && eventExtras.size() > 0) {
                JSONArray jsonArrayPrices = new JSONArray();
                for (Map map : eventExtras) {
                    JSONObject jsonObjectPriceChild = new JSONObject(map);
                    jsonArrayPrices.put(jsonObjectPriceChild);
                }
                String sub_price_list = jsonArrayPrices.toString();
                jsonObject.put("extra_info", sub_price_list);
            }
            sendRequest(buildParams(eventName, jsonObject));
        } catch (Exception e) {
            // Every exception from building or sending is printed and swallowed, so callers never
            // see a failure.
            e.printStackTrace();
        }
    }


    /**
     * Private so that getInstance is the only way to obtain the tracker.
     */
    private GlaTracker() {

    }

    private static class InstanceHolder {
        static final GlaTracker instance = new GlaTracker();
    }
}
