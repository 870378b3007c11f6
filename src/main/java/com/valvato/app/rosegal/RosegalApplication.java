/*
 * Sets up process-wide services when the application starts and holds marketing attribution state
 * for the rest of the app. onCreate publishes the instance through a static field. It then
 * initializes, in order, the cache manager, activity tracking, device and context helpers, network
 * hosts, the RxJava error handler, image loading, analytics, the event bus, the Facebook SDK and
 * AppsFlyer. AppsFlyer and Facebook callbacks arrive later. They read the static instance to check
 * deepLinkState, post deep links to the event bus and report promotions. A lifecycle callback
 * keeps ActivityStack in step with created and destroyed activities, and clearActivities and
 * restartApp rely on that.
 */
package com.valvato.app.rosegal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.fz.common.utils.ContextUtils;
import com.fz.imageloader.GlobalImageLoader;
import com.valvato.app.rosegal.glide.ImageLoader;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTrackers;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.ui.activitys.SplashActivity;
import com.valvato.app.rosegal.util.ActivityStack;
import com.valvato.app.rosegal.util.GroupSettings;
import app.utils.StringUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.MarketingParamUtil;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cache.CacheManager;
import app.support.DeviceUtils;
import app.network.AppApi;
import app.events.EventBusManager;
import image.DefaultImageFetcher;
import logging.Logger;
import startup.AppInitializer;

public class RosegalApplication extends BaseApplication {
    /**
     * 设置是否数第一次启动的app
     * 是：true
     * 否：false
     */
    private boolean firstLaunch;
    /**
     * 0: the next AppsFlyer deep link is posted to the event bus, after which it is set back to 1
     */
    private int deepLinkState = 1;

    /**
     * This field, deepLink and the utm fields are set only through their setters in this class.
     * The deepLink and utm getters turn null into defaultValue, but getAfStatus can return null.
     */
    private String afStatus;
    /**
     * Assigned in onCreate, so getInstance2 returns null before the application is created. Static
     * code such as the AppsFlyer listener reaches the app through it.
     */
    private static RosegalApplication instance2;
    private String deepLink;
    private String utmSource;
    private String utmMedium;
    private String utmCampaign;

    private final String defaultValue = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK starts, because the AppsFlyer callbacks registered below call
        // getInstance2.
        instance2 = this;
        initCrashReporting();
        registerActivityTracking();
        DeviceUtils.setAppContext(this);
        AppInitializer.init(this);
        AppApi.getInstance().initHosts();
        ContextUtils.initAppContext(this);
        // Errors that RxJava cannot deliver go to handleRxError instead of RxJava's default
        // handling.
        RxJavaPlugins.setErrorHandler(e -> handleRxError(e));
        GlobalImageLoader.getInstance().setImageFetcher(new DefaultImageFetcher());
        AnalyticsTrackers.initialize(this);
        EventBusManager.getInstance();
        initFacebookSdk();
        // AppsFlyer starts last. Its callbacks depend on instance2 and on the event bus, both of
        // which are set up above.
        initAppsFlyer(this);
    }

    /**
     * track promotion for bi
     */
    private void trackPromotion(String id, String name, String creative, String position) {
        // Builds one Google Analytics promotion and adds it to the shared tracker. Any exception
        // is printed and swallowed, so a reporting failure cannot break the deep-link callback
        // that calls this.
        try {
            Promotion promotion = new Promotion();
            promotion.setId(id);
            promotion.setName(name);
            promotion.setCreative(creative);
            promotion.setPosition(position);
            AnalyticsTracker.getInstance().addPromotion(promotion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报启动广告
     */
    private void trackAppInitPromotion(String id, String name, String creative, String position) {
        // Wraps a single promotion in a list and sends it with a screen view named "App init
        // Screen". Exceptions are swallowed as in trackPromotion.
        try {
            List<Promotion> mPromotions = new ArrayList<>();
            Promotion startPromotion = new Promotion();
            startPromotion.setId(id);
            startPromotion.setName(name);
            startPromotion.setCreative(creative);
            startPromotion.setPosition(position);
            mPromotions.add(startPromotion);
            AnalyticsTracker.getInstance().sendScreenWithPromotion(this, "App init Screen", mPromotions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RosegalApplication getInstance2() {
        return instance2;
    }

    private static void initAppsFlyer(Context context) {

        // Registers the conversion listener, sets the invite OneLink ID, and only then calls
        // start. The SDK expects init to come before start.
        AppsFlyerLib appsFlyerInstance = AppsFlyerLib.getInstance();
        appsFlyerInstance.setDebugLog(false);

        appsFlyerInstance.init("YOUR_APPSFLYER_DEV_KEY", new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String data : conversionData.keySet()) {
                    Log.d("AppsflyerLog", "Conversion attribute: " + data + " = " + conversionData.get(data));
                }
                //判断是否是非自然量
                Object afStatus = conversionData.get("af_status");
                if (afStatus.toString().equals("Non-organic")) {
                    //判断是否是第一个打开app
                    Object firstLaunch = conversionData.get("is_first_launch");
                    if (firstLaunch.toString().equals("true")) {
                        Log.d("AppsflyerLog", "Conversion: First Launch");
                        MarketingParamUtil.reportMarketingParams(true, conversionData);
                    } else {
                        Log.d("AppsflyerLog", "Conversion: Not First Launch");
                    }
                } else {
                    Log.d("AppsflyerLog", "Conversion: This is an organic install.");
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("AppsflyerLog", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // A map without is_first_launch is logged as a direct deep link rather than a
                // deferred one.
                if (!attributionData.containsKey("is_first_launch")) {
                    Log.d("AppsflyerLog", "onAppOpenAttribution: This is NOT deferred deep linking");
                }
                for (String attrName : attributionData.keySet()) {
                    String attrValue = attributionData.get(attrName);
                    attrValue = attrName + " = " + attrValue;

                    Log.d("AppsflyerLog", "Deeplink attribute: " + attrValue);
                }
                // af_dp is posted to the event bus only while deepLinkState is 0. The state is
                // then set back to 1, so each arming lets through one deep link. With the initial
                // value of 1, nothing is posted.
                String af_dp = attributionData.get("af_dp");
                if (StringUtil.isNotEmpty(af_dp)) {
                        if (RosegalApplication.getInstance2().getDeepLinkState() == 0) {
                            EventBusManager.getInstance().post(af_dp);
                            RosegalApplication.getInstance2().setDeepLinkState(1);
                        }
                }
                // The attribution data is reported with the false flag whether or not a deep link
                // was posted.
                MarketingParamUtil.reportMarketingParams(false, attributionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsflyerLog", "error onAttributionFailure : " + errorMessage);
            }

        }, context);
        //AppInvite One Link ID
        appsFlyerInstance.setAppInviteOneLink("YOUR_ONELINK_ID");
        appsFlyerInstance.start(context);
    }

    /**
     * 初始化 facebook sdk
     */
    private void initFacebookSdk() {
        // Initializes the SDK with the application context, then turns on app event logging for
        // this app.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        if (!AppApi.getInstance().isDevEnvironment()) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        try {
            // The fetch is asynchronous. The handler runs later and receives null when there is no
            // deferred link.
            AppLinkData.fetchDeferredAppLinkData(this,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            Log.d("FB_SDK","fb deeplink test,appLinkData (application)：" + appLinkData);
                            if (appLinkData != null) {
                                Log.d("FB_SDK", "fb deeplink test,=============================appLinkData application开始==============================");

                                Log.d("FB_SDK","fb deeplink test,appLinkData相关targetUri(deeplink)：" + appLinkData.getTargetUri());
                                Log.d("FB_SDK","fb deeplink test,appLinkData相关promotionCode：" + appLinkData.getPromotionCode());
                                Log.d("FB_SDK","fb deeplink test,appLinkData相关argumentBundle：" + appLinkData.getArgumentBundle());
                                Log.d("FB_SDK","fb deeplink test,appLinkData相关referer data：" + appLinkData.getRefererData());

                                Log.d("FB_SDK", "fb deeplink test,=============================appLinkData application结束==============================");
                                // Only a link with a target URI goes further. Its string is passed
                                // to GroupSettings.queryInGroup under group_marketing / af_dp,
                                // then the same promotion is reported twice: once as a screen
                                // impression and once added to the tracker.
                                Uri fbDeeplink = appLinkData.getTargetUri();
                                if(fbDeeplink!=null){
                                    Log.d("FB_SDK", "FB_SDK,获取fb延迟深度链接deeplink:"+fbDeeplink);
                                    GroupSettings.queryInGroup("group_marketing", "af_dp", fbDeeplink.toString());
                                    trackAppInitPromotion("Facebok_Deferred_AppLink","impression_facebook_deferred_applink","Facebok_Deferred_AppLink","1");
                                    trackPromotion("Facebok_Deferred_AppLink","impression_facebook_deferred_applink","Facebok_Deferred_AppLink","1");
                                }
                            }

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initCrashReporting() {
        try {
            // A failure to initialize the cache manager is printed and swallowed, so onCreate goes
            // on with the remaining setup.
            CacheManager.init(new CacheManager.Builder(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the error and logs it through Logger under "RxException". The throws clause matches
     * the signature of RxJava's error consumer.
     */
    private static void handleRxError(Throwable e) throws Exception {
        e.printStackTrace();
        Logger.logException("RxException", e);
    }

    public void clearActivities() {
        ActivityStack.exitApp();
    }

    private void registerActivityTracking() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Goes up in onActivityStarted and down in onActivityStopped, so it counts activities
            // that have started but not yet stopped.
            private int startedCount;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Every created activity is pushed onto ActivityStack, which is what exitApp later
                // works through.
                ActivityStack.addActivity(activity);
                LogUtil.e("RosegalApplication","onCreated_" + ActivityStack.activities.size() + "-----" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if((ActivityStack.activities==null) && ActivityStack.activities.isEmpty()) {
                    return;
                }
                // Removes and logs an activity only when the stack still holds it.
                if (ActivityStack.activities.contains(activity)) {
                    ActivityStack.removeActivity(activity);
                    LogUtil.e("RosegalApplication","onDestroy_" + ActivityStack.activities.size() + "-----" + activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }

    public String getApiVersionCode() {
        // Reads the API version from a string resource. It falls back to "1.0" while instance2 is
        // still null.
        return null != instance2 ? instance2.getResources().getString(R.string.api_version_code) : "1.0";
    }

    /**
     * A value of 0 lets the next non-empty AppsFlyer af_dp be posted once. Any other value,
     * including the initial 1, blocks posting.
     */
    public int getDeepLinkState() {
        return deepLinkState;
    }

    public String getAfStatus() {
        return afStatus;
    }

    public String getDeepLink() {
        return deepLink == null ? defaultValue : deepLink;
    }

    public String getUtmSource() {
        return utmSource == null ? defaultValue : utmSource;
    }

    public String getUtmMedium() {
        return utmMedium == null ? defaultValue : utmMedium;
    }

    public String getUtmCampaign() {
        return utmCampaign == null ? defaultValue : utmCampaign;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the image disk cache when the system reports low memory.
        ImageLoader.clearDiskCache();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on to ImageLoader.preloadResource.
        ImageLoader.preloadResource(level);
    }

    public boolean getFirstLaunch() {
        return this.firstLaunch;
    }

    public void restartApp() {
        Intent intent = new Intent();
        // Relaunches SplashActivity through an RTC alarm one second from now (for example, current
        // time T gives T + 1000 ms). The alarm is set before clearActivities tears down the
        // activity stack. An RTC alarm does not wake a sleeping device, so delivery can come
        // later.
        intent.setClass(this, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        clearActivities();
    }

    public void setDeepLinkState(int deepLinkState2) {
        this.deepLinkState = deepLinkState2;
    }

    public void setUtmSource(String utmSource2) {
        this.utmSource = utmSource2;
    }

    public void setUtmMedium(String utmMedium2) {
        this.utmMedium = utmMedium2;
    }

    public void setUtmCampaign(String utmCampaign2) {
        this.utmCampaign = utmCampaign2;
    }

    /**
     * This setter is the only place in the class that changes firstLaunch, which starts as false.
     */
    public void setFirstLaunch(boolean firstLaunch2) {
        this.firstLaunch = firstLaunch2;
    }

    public void setAfStatus(String afStatus2) {
        this.afStatus = afStatus2;
    }

    public void setDeepLink(String _dl) {
        this.deepLink = _dl;
    }

}
