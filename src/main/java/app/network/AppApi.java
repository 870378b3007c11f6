/*
 * Central singleton that chooses the server hosts for the current environment and builds page and
 * API URLs from them. It also offers two static request helpers. initHosts must run before the
 * host getters are useful. It reads the environment type, fills the host fields (apiHost, logHost,
 * communityHost and pcHost are static, the rest per instance), and may point all of them at one
 * base named by a system property. The URL getters join those hosts with fixed paths and the
 * current language code. postRequest adds locale and version parameters, encrypts them through
 * ParamEncryptor, sends them on an io thread and reports to a ResponseCallback on the main thread.
 */
package app.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.abtest.ABTestUtil;
import com.valvato.app.rosegal.dialogs.EnvironmentType;
import com.valvato.app.rosegal.http.MyTextRequestParams;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.PermissionUtil;
import com.valvato.app.rosegal.util.StringHelper;
import com.fenvatec.library.BaseApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.api.ApiClient;
import app.api.ServiceLocator;
import app.network.crypto.AsyncLoadTask;
import app.network.crypto.ParamEncryptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import logging.Logger;

import cache.CacheManager;

/**
 * App的所有远程网络环境配置通过这个类的单例获取
 */
public class AppApi {

    public static String buildType = "release";
    private String apiTag;
    private String appHost;
    private String cmsHost;
    private String leancloudHost;
    private String mobileHost;
    private EnvironmentType environment;

    /**
     * Starts as an empty string, so getPcHost returns "" rather than null before initHosts; the
     * other hosts stay null until then.
     */
    private static String pcHost = "";
    public static String logHost;
    public static String apiHost;
    public static String communityHost;
    private String shopHost;
    private String uosHost;
    private String liveHost;
    /**
     * Shared encryptor, set by initHosts and lazily by postRequest if that runs first.
     */
    private static ParamEncryptor apiService;
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile AppApi instance;

    public AppApi() {
    }

    public static String getPcHost() {
        return pcHost;
    }

    /**
     * Without a network connection it reports status 0 and returns without sending anything.
     * Otherwise it adds lang, version and country_code to the parameters, and version falls back
     * to "99999" through getVersionName. It then encrypts the parameters for urlPath in form
     * rather than JSON mode and posts them through ApiClient's dynamic endpoint. The codes handed
     * to the callback are fixed: 200 for any emitted body and 400 for any error, whatever the
     * server actually answered.
     */
    public static void postRequest(Context context, String urlPath, @NonNull MyTextRequestParams myParams, final ResponseCallback callBack) {
        // 判断是否联网
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callBack.onError(0, null, "", new Throwable("App network unavailability"));
            return;
        }

        if (myParams != null && context != null) {
            myParams.put("lang", LocaleUtil.getLanguageCode());
            myParams.put("version", AppApi.getInstance().getVersionName(BaseApplication.getAppContext()));
            myParams.put("country_code", LocaleUtil.getDefaultCountryCode());
        }
        checkStoragePermission(context, myParams, false);

        if (apiService == null) {
            apiService = ParamEncryptor.getInstance();
        }
        myParams.setJsonParams(false);
        apiService.encryptParams(urlPath, myParams);
        checkStoragePermission(context, myParams, true);

        // subscribeOn runs the call on the io pool; observeOn moves both callbacks to the main
        // thread, so callers may touch UI in them.
        ApiClient.getUserApi().dynamicRequest(myParams.createRequestBody(), urlPath)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(context) {
                    @Override
                    public void onNext(String responseStr) {
                        // 请求成功，在主线程把结果返回给回调接口
                        callBack.onSuccess(200, null, responseStr);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs AsyncLoadTask's own error handling before the caller
                        // is told.
                        super.onError(e);
                        // 请求失败，在主线程把错误返回给回调接口
                        callBack.onError(400, null, e.getMessage(), e);
                    }
                });
    }

    /**
     * Only delegates to postRequest, which already runs the call off the main thread.
     */
    public static void postRequestAsync(Context context, String urlPath, MyTextRequestParams myParams, final ResponseCallback callBack) {
        postRequest(context, urlPath, myParams, callBack);
    }

    /**
     * Sends the keyword and a millisecond timestamp, with action app_show_word, through the notice
     * keyword service. Unlike postRequest it does no network check, adds no locale or version
     * fields and does no encryption. The callback codes are fixed at 200 and 400, as in
     * postRequest.
     */
    public static void searchKeyword(Context context, String word, final ResponseCallback
            callBack) {
        OkRequestParams params = new RequestParam();
        params.put("action", "app_show_word");
        params.put("keyword", word);
        params.put("timestamp", "" + System.currentTimeMillis());

        ServiceLocator.getNoticeKeywordService().updateNoticeKeyword(params.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(context) {
                    @Override
                    public void onNext(String responseStr) {
                        callBack.onSuccess(200, null, responseStr);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callBack.onError(400, null, e.getMessage(), e);
                    }
                });
    }

    /**
     * Stores a custom environment name under group_setting/environment_custom, the same names
     * getCustomEnvironment reads through GroupSettings; storage failures are only printed.
     */
    public void saveCustomEnvironment(String value) {
        try {
            CacheManager.put("group_setting", "environment_custom", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the type's string code. getEnvironmentType reads it back only while the environment
     * field is still null, so once initHosts has run, this instance keeps its earlier choice.
     */
    public void saveEnvironmentType(EnvironmentType type) {
        try {
            CacheManager.put("group_setting", "environment_type", type.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void checkStoragePermission(Context context, MyTextRequestParams myParams, boolean hasEncrypt) {
        PermissionUtil.hasAnyPermissionDenied(RosegalApplication.getInstance2(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Reads the A/B value cms_branch and uses release when it is empty; only the development
     * branch of initHosts uses it, to name the CMS host.
     */
    private String getCmsBranch() {
        String cmsBranch = ABTestUtil.getInstance().getValue("cms_branch", "");
        if (TextUtils.isEmpty(cmsBranch)) {
            cmsBranch = "release";
        }
        return cmsBranch;
    }

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static AppApi getInstance() {
        if (instance == null) {
            synchronized (AppApi.class) {
                if (instance == null) {
                    instance = new AppApi();
                }
            }
        }
        return instance;
    }

    public String getShareSignInUrl() {
        return getInstance().getMobileHost() + "/m-card-a-share_sign_in_activity.html";
    }

    public String getBigCoolProUrl() {
        return getMobileHost() + "/m-app_page-a-big_coolpro.html";
    }

    /**
     * Arabic and French get a per-language folder: a language code L gives
     * temp/default/articles_L/term.html. Every branch of initHosts ends apiHost with a slash, so
     * no separator is added here.
     */
    public String getTermsUrl() {
        String url;
        if (LocaleUtil.isArabic() || LocaleUtil.isFrench()) {
            url = getInstance().getApiHost() + "temp/default/articles_" + LocaleUtil.getLanguageCode() + "/term.html";
        } else {
            url = getInstance().getApiHost() + "temp/default/articles/term.html";
        }
        return url;
    }

    public String getCommunityHost() {
        return communityHost;
    }

    /**
     * Returns the installed versionName, or "99999" when the context is null or the package lookup
     * throws; postRequest and the default request headers both send this value.
     */
    public String getVersionName(Context context) {
        if (context != null) {
            try {
                String packageName = context.getPackageName();
                PackageManager mPackageManager = context.getPackageManager();
                PackageInfo mPackageInfo = mPackageManager.getPackageInfo(packageName, 0);
                return mPackageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "99999";
    }

    /**
     * Must run before the host getters, getApiBaseUrl and the URL builders return usable values. A
     * repeat call rebuilds every host from scratch, so the community suffix added at the end is
     * applied once per call and does not stack.
     */
    public void initHosts() {
        // apiTag feeds getApiBaseUrl; for example, an API version code of 5 gives apiHost +
        // api_andriod_5/.
        apiTag = "api_andriod_" + RosegalApplication.getInstance2().getApiVersionCode();
        apiService = ParamEncryptor.getInstance();
        // getEnvironmentType returns this field once it is set, so a repeat call keeps the
        // environment read the first time.
        environment = getEnvironmentType();
        String cmsBranch;
        // isDevEnvironment returns true as written, so this first host set is taken on every call
        // and the development branch below is not reached.
        if (isDevEnvironment() || (isReleaseEnvironment()) || (isPreRelease())) {
            apiHost = "https://app.store.example/";
            mobileHost = "https://m.store.example";
            pcHost = "https://www.store.example/";
            leancloudHost = "https://leancloud.api.example";
            cmsHost = "https://cms.shop.example/";
            appHost = "https://app.store.example";
            logHost = "https://slapi-bts.logs.example/";
            shopHost = "https://pages.sister.example/";
            liveHost = "https://service.live.example/api/live/";
            uosHost = "https://uop.shop.example/";
            communityHost = "https://community.api.example/";
        } else {
            // Development hosts embed a branch name: master by default, or the saved custom name
            // for a CUSTOM environment. A saved name X gives an api host of the form
            // app-store-X-php5.
            String master = "master";
            if (environment== EnvironmentType.CUSTOM){
                master = getCustomEnvironment();
            }
            cmsBranch = getCmsBranch();
            apiHost = "http://app-store-"+ master +"-php5.fpm.dev.example/";
            mobileHost = "http://m.wap-store-"+master+"-php5.fpm.dev.example";
            pcHost = "http://www.pc-store-"+master+"-php5.fpm.dev.example/";
            leancloudHost = "http://leancloud.api.vpf.php5.dev.example";
            cmsHost = "http://www.cms." + cmsBranch + ".php7.dev.example";
            appHost = "http://app-store.master.php5.dev.example";
            logHost = "http://test-bts.logs.example/";
            shopHost = "http://test.pages-api.release_app.php7.dev.example/";
            //直播地址
            liveHost = "http://www.live.live_v3.php5.dev.example/api/live/";
            uosHost = "http://www.uos.develop.php7.dev.example/";
            communityHost = "http://www.community.develop.php5.dev.example/";
        }
        // When the system property rosegal.backend holds some base B, it replaces every host
        // chosen above. Hosts that are joined to relative paths become B/. mobileHost,
        // leancloudHost and appHost become plain B, since their production forms have no trailing
        // slash and are joined to /-prefixed paths.
        String backend = System.getProperty("rosegal.backend");
        if (backend != null) {
            // Every host points at the backend stand-in, keeping its own trailing slash.
            apiHost = pcHost = cmsHost = logHost = shopHost = liveHost = uosHost = communityHost = backend + "/";
            mobileHost = leancloudHost = appHost = backend;
        }
        // Runs after the override, so the community API path is added to whichever community host
        // is in effect; B, for example, becomes B/api/examplestore-community/.
        communityHost = communityHost + "api/examplestore-community/";
        Logger.log("STOREAPP", "HOST--》" + AppApi.apiHost);
    }

    /**
     * True only when the current environment type is PRE_RELEASE; HttpClientFactory uses this to
     * install the staging cookie jar.
     */
    public boolean isPreRelease(){
        if (getEnvironmentType() == EnvironmentType.PRE_RELEASE)
            return true;
        return false;
    }

    /**
     * Returns true in every case. initHosts branches on it directly, and getHelpUrl does so
     * through isCustomEnvironment.
     */
    public boolean isDevEnvironment() {
        return true;
    }

    public boolean isReleaseEnvironment() {
        if (getEnvironmentType() == EnvironmentType.RELEASE)
            return true;
        return false;
    }

    /**
     * Since isDevEnvironment returns true, this is false in every case, so getHelpUrl takes its
     * mobileHost branch.
     */
    public boolean isCustomEnvironment() {
        if (isDevEnvironment() || isReleaseEnvironment()||isPreRelease())
            return false;

        return true;
    }

    public String getShareBannerUrl() {
        String url;
        if (LocaleUtil.isFrench()) {
            url = "https://uidesign.cdn.example/image/banner/20180419_3093/share-banner.jpg";
        } else {
            url = "https://uidesign.cdn.example/image/banner/20180419_3093/share-banner.jpg";
        }
        return url;
    }

    public String getAppHost() {
        return appHost;
    }

    public String getCmsHost() {
        return cmsHost;
    }

    public String getLeancloudHost() {
        return leancloudHost;
    }
    public String getMobileHost() {
        return mobileHost;
    }

    /**
     * apiTag is null until initHosts runs, and string concatenation then puts the text null into
     * the URL.
     */
    public String getApiBaseUrl() {
        return getApiHost() + apiTag + "/";
    }

    public String getLiveHost() {
        return liveHost;
    }

    /**
     * For custom environments it uses help page 149 on a fixed development host; otherwise it uses
     * page 115 on mobileHost. Both carry is_app=1 and the language code.
     */
    public String getHelpUrl() {
        String url;
        if (isCustomEnvironment()) {
            url = "http://m.wap-store-master-php5.fpm.dev.example/m-help-id-149.html?is_app=1&lang=" + LocaleUtil.getLanguageCode();
        } else {
            url = getMobileHost() + "/m-help-id-115.html?is_app=1&lang=" + LocaleUtil.getLanguageCode();
        }
        return url;
    }

    public String getCouponZoneUrl() {
        return getMobileHost() + "/m-app_h5-a-coupon_zone.htm";
    }

    /**
     * Returns the value cached by initHosts when present. Otherwise it parses the stored
     * environment_type and falls back to RELEASE's code when nothing is stored.
     */
    public EnvironmentType getEnvironmentType() {
        if (environment!=null)
            return environment;
        return EnvironmentType.parseType(GroupSettings.getValue("group_setting", "environment_type", EnvironmentType.RELEASE.type));
    }

    public String getVersionLabel(Context context) {
        return "V" + getVersionName(context);
    }

    /**
     * The default is RELEASE's type code when no custom name has been saved.
     */
    public String getCustomEnvironment() {
        return GroupSettings.getValue("group_setting", "environment_custom", EnvironmentType.RELEASE.type);
    }

    public String getAffiliateUrl() {
        return getMobileHost() + "/m-app_affiliate.html";
    }

    /**
     * Logged-out users get an empty token and email. A logged-in user's encrypted email loses its
     * first two characters when it has at least three, so abcdef becomes cdef; shorter values are
     * sent unchanged. getCheckInUrl ends with api_token=, so the token becomes that parameter's
     * value.
     */
    public String getCheckInUrlWithUser() {
        String token = "";
        String email = "";

        if (UserSessionHelper.isLoggedIn()) {
            token = UserSessionHelper.getApiToken();
            email = UserSessionHelper.getEncryptEmail();
            if (!StringHelper.isEmpty(email) && email.length() >= 3) {
                email = email.substring(2);
            }
        }

        return getInstance().getCheckInUrl() + token + "&email=" + email + "&lang=" + LocaleUtil.getLanguageCode();
    }

    /**
     * French gets its own share icon; every other language uses the English one.
     */
    public String getShareIconUrl() {
        String url;
        if (LocaleUtil.isFrench()) {
            url = "https://css.cdn.example/imagecache/special/bigcool/images/shareiconfr.png";
        } else {
            url = "https://css.cdn.example/imagecache/special/bigcool/images/shareiconen.png";
        }
        return url;
    }

    public String getShopHost() {
        return shopHost;
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getUosHost() {
        return uosHost;
    }

    public String getCheckInUrl() {
        return getMobileHost() + "/m-card-a-app_check_in.html?api_token=";
    }

    /**
     * A null or empty downloadPath is replaced with the mobile download page, built from the same
     * skin, from and language values. The deep link is then URL-encoded and added as app_dl, so
     * its : / ? & = become %3A %2F %3F %26 %3D and it stays one parameter value. UTF-8 is always
     * supported, so the catch does not run in practice; if it did, the path would be returned
     * without app_dl.
     */
    public String buildAppDownloadUrl(String skin, String from, String loginWay, String downloadPath) {
        if (TextUtils.isEmpty(downloadPath)) {
            downloadPath = getMobileHost() + "/m-app_h5-a-app_download.htm?actiontype=3" + "&url=" + skin + "&name=" + from + "&source=" + "sharelink" + "&lang=" + LocaleUtil.getLanguageCode();
        }
        try {
            String deepLink = "examplestore://action?actiontype=3" + "&url=" + skin + "&name=" + from + "&source=" + "sharelink" + "&lkid=" + loginWay;
            downloadPath = CommonUtils.appendQueryParam(downloadPath, "app_dl", URLEncoder.encode(deepLink, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return downloadPath;
    }

    /**
     * Returns "" when getPackageName throws, including the NullPointerException raised by a null
     * context.
     */
    public String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns a relative path with no host, so callers must prefix one; Arabic and French use a
     * per-language folder, as in getTermsUrl.
     */
    public String getPointsUrl() {
        String url;
        if (LocaleUtil.isArabic() || LocaleUtil.isFrench()) {
            url = "temp/default/articles_" + LocaleUtil.getLanguageCode() + "/point.html?a";
        } else {
            url = "temp/default/articles/point.html?a";
        }
        return url;
    }

    /**
     * English uses the root page. Any other language inserts its code as a path segment, so L
     * gives /L/points-mall-shopping-guide-app.html.
     */
    public String getPointsMallUrl() {
        String url;
        if (LocaleUtil.isEnglish()) {
            url = getInstance().getMobileHost() + "/points-mall-shopping-guide-app.html";
        } else {
            url = getInstance().getMobileHost() + "/" + LocaleUtil.getLanguageCode() + "/points-mall-shopping-guide-app.html";
        }
        return url;
    }

    /**
     * Uses a fixed production host instead of mobileHost, so it follows neither initHosts nor the
     * backend override.
     */
    public String getHelpPageUrl() {
        return "https://m.store.example/m-help-id-110.html?is_app=1&lang=" + LocaleUtil.getLanguageCode();
    }
}
