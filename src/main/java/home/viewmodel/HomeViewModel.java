/*
 * Loads home page CMS banners and menus, popular search keywords, coupons and a deferred link, and
 * publishes each result through its own MutableLiveData. Every request subscribes on the io
 * scheduler and every LiveData write happens on the main thread. For the discover page, banners
 * and menus fall back in a chain: first the CMS service, then S3 using a per-country URL from a
 * stored mapping, then values kept in the group_cms settings group. refreshMappingIfStale renews
 * that mapping at most once per UPDATE_INTERVAL and findMapping reads it; when no mapping holds
 * the current country, the S3 requests use an empty URL. loadHomeMenu posts a cached country or
 * global menu flagged as cached, while other pages receive whatever the CMS returned, including
 * null, with no fallback.
 */
package home.viewmodel;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.entitys.PopularSearchesBean;
import com.valvato.app.rosegal.mvvm.home.bean.CmsCoupon;
import com.valvato.app.rosegal.mvvm.home.bean.CmsMappingBean;
import com.valvato.app.rosegal.mvvm.home.bean.CmsPage;
import com.valvato.app.rosegal.mvvm.home.bean.HomeBannerServerBean;
import com.valvato.app.rosegal.mvvm.home.bean.HomeMenuServerBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.LocaleUtil;
import app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rosegal.R;

import app.api.ApiClient;
import app.api.ServiceLocator;
import cache.CacheManager;
import com.valvato.app.rosegal.config.AppConfig;
import app.currency.AppSettingsCache;
import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;
import app.support.DeviceUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class HomeViewModel extends AndroidViewModel {
    /**
     * Holds the last menu read by loadHomeMenu. It is reset to null at the start of each call.
     */
    HomeMenuServerBean gloMenu = null;
    /**
     * Receives the item emitted by loadBannerFromCache; it is reset to null on each call, so a
     * cache miss posts null.
     */
    HomeBannerServerBean lastBanner = null;
    /**
     * Written by loadCmsMenu, loadGloMenu(false) and postCachedMenu, so observers may see a
     * network menu, an S3 menu, a cached menu flagged by setCache(true), or null.
     */
    private MutableLiveData<HomeMenuServerBean> menuLiveData = new MutableLiveData<>();
    /**
     * Written by loadCmsBanner, loadBannerFromS3 and loadBannerFromCache; null signals that the
     * load which posted it found nothing usable.
     */
    private MutableLiveData<HomeBannerServerBean> bannerLiveData = new MutableLiveData<>();
    //Google链接
    private MutableLiveData<String> deferredLinkLiveData = new MutableLiveData<>();
    private MutableLiveData<PopularSearchesBean> popularSearchesLiveData = new MutableLiveData<>();
    private MutableLiveData<List<CmsCoupon>> couponsLiveData = new MutableLiveData<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    private static final String TAG = "HomeViewModel";
    private static final String SUCCESS = "_success";
    private static final String FAIL = "_fail";

    private static final String CACHE_GROUP = "group_cms";
    /**
     * One day in milliseconds (86,400,000). loadGloMenu(true) and refreshMappingIfStale skip their
     * fetch while the stored timestamp is younger than this.
     */
    private static final long UPDATE_INTERVAL = 24L * 60L * 60L * 1000L;

    private static final String GLO_MENU = "menu_glo";
    private static final String UPDATE_TIME_GLO = "update_time_glo";
    private static final String UPDATE_TIME_MAPPING = "update_time_mapping";
    private static final String CMS_MAPPING = "mapping";

    /**
     * 3 * 24 * 60 * 60 = 259,200, passed to CacheManager.put as the period for country menus
     * stored by cacheMenu.
     */
    private static final int CACHE_PERIOD = 3 * 24 * 60 * 60;

    /**
     * 加载CMS页面banner
     */
    public void loadCmsBanner(String pageCode, int isnew, long time,CmsPage type) {
        // Integer division by 1000 drops the remainder, so 12,345 becomes 12. The value is sent
        // only when the build is not a debug build.
        long times = time / 1000;
        OkRequestParams params = new RequestParam();
        // pageCode goes out as menu_id while page_code stays fixed, unlike loadCmsMenu, which
        // derives page_code from the CmsPage.
        params.put("menu_id", pageCode);
        params.put("website", "RG");
        params.put("page_code", "Homepage");
        params.put("country_code", LocaleUtil.getDefaultCountryCode().toUpperCase());
        params.put("language_code", LocaleUtil.getLanguageCode().toUpperCase());
        // The flag is inverted: isnew 0 sends 1, and any other value sends 0.
        params.put("is_new_customer", isnew == 0 ? 1 : 0);
        params.put("mid", DeviceUtils.getDeviceId());
        params.put("platform", "Android");
        params.put("app_version", "7.0.8");

        if (!AppConfig.getInstance().isDebug()) {
            params.put("time", String.valueOf(times));
        }
        params.put("user_info", buildUserInfo());


        // The service returns the raw response string, and parsing happens in onNext on the main
        // thread.
        ServiceLocator.getCmsService().getCmsList(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(getApplication()) {
                    @Override
                    public void onNext(String s) {
                        HomeBannerServerBean bean = null;
                        try {
                            // A malformed body leaves bean null instead of failing the stream.
                            bean = new Gson().fromJson(s, HomeBannerServerBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Pages other than discover take the parsed bean as is, even null or a
                        // non-200 status, and stop here without caching or fallback.
                        if (!isDiscoverPage(type)) {
                            bannerLiveData.setValue(bean);
                            return;
                        }
                        // Success requires both a 200 status and non-empty data. Such a bean is
                        // posted and also stored per country and pageCode, where
                        // loadBannerFromCache can later read it.
                        if (bean != null && bean.getStatus() == 200 && CollectionUtils.isNotEmpty(bean.getData())) {
                            LogUtil.logDebug(TAG, "cms_list_" + LocaleUtil.getDefaultCountryCode() + "_" + pageCode + SUCCESS);
                            bannerLiveData.setValue(bean);
                            cacheBanner(bean, pageCode);
                        } else {
                            //s3加载
                            LogUtil.logDebug(TAG, "cms_list_" + LocaleUtil.getDefaultCountryCode() + "_" + pageCode + FAIL);
                            loadBannerFromS3(pageCode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logDebug(TAG, "cms_list_" + LocaleUtil.getDefaultCountryCode() + "_" + pageCode + FAIL);
                        super.onError(e);
                        // Off the discover page a failed request posts null; on it, the S3 copy is
                        // tried next.
                        if (!isDiscoverPage(type)) {
                            bannerLiveData.setValue(null);
                            return;
                        }
                        //s3加载
                        loadBannerFromS3(pageCode);
                    }
                });

    }

    /**
     * Mirrors loadCmsBanner for the menu, with two differences: page_code comes from
     * pageCode(type), and parsing goes through parseMenu, so a non-null bean already means status
     * 200 and non-empty data. On the discover page a good menu is posted and cached for the
     * current country, while a bad reply or an error falls back to loadGloMenu(false). On other
     * pages the result, or null, is posted directly.
     */
    public void loadCmsMenu(int isnew, long time, CmsPage type) {
        long times = time / 1000;
        OkRequestParams params = new RequestParam();
        params.put("website", "RG");
       params.put("page_code", pageCode(type));
        params.put("country_code", LocaleUtil.getDefaultCountryCode().toUpperCase());
        params.put("language_code", LocaleUtil.getLanguageCode().toUpperCase());
        params.put("is_new_customer", isnew == 0 ? 1 : 0);
        params.put("mid", DeviceUtils.getDeviceId());
        params.put("platform", "Android");
        params.put("app_version", "7.0.8");

        if (!AppConfig.getInstance().isDebug()) {
            params.put("time", String.valueOf(times));
        }
        params.put("user_info", buildUserInfo());

        ServiceLocator.getCmsService().getCmsMenu(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(getApplication()) {
                    @Override
                    public void onNext(String s) {
                        HomeMenuServerBean bean = parseMenu(s);
                        if (!isDiscoverPage(type)) {
                            menuLiveData.setValue(bean);
                            return;
                        }
                        if (bean != null) {
                            LogUtil.logDebug(TAG, "cms_menu_" + LocaleUtil.getDefaultCountryCode() + SUCCESS);
                            menuLiveData.setValue(bean);
                            cacheMenu(bean, false);
                        } else {
                            //s3加载
                            LogUtil.logDebug(TAG, "cms_menu_" + LocaleUtil.getDefaultCountryCode() + FAIL);
                            loadGloMenu(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logDebug(TAG, "cms_menu_" + LocaleUtil.getDefaultCountryCode() + FAIL);
                        if (!isDiscoverPage(type)) {
                            menuLiveData.setValue(null);
                            return;
                        }
                        //s3加载
                        loadGloMenu(false);
                    }
                });

    }

    /**
     * 加载搜索热词
     */
    public void loadPopularSearches() {
        // Sends only the action name. The service returns a typed PopularSearchesBean, so nothing
        // is parsed here, and an error posts null.
        OkRequestParams params = new RequestParam();
        params.put("m_action", "v3_6.search.keyword");

        ServiceLocator.getCommonService().getPopularSearches(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<PopularSearchesBean>() {
                    @Override
                    public void onNext(PopularSearchesBean bean) {
                        popularSearchesLiveData.setValue(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        popularSearchesLiveData.setValue(null);
                    }
                });
    }

    /**
     * 加载优惠券
     */
    public void loadCoupons(String pageCode, List<String> couponIds) {
        // A null or empty list returns at once, posting nothing to couponsLiveData.
        if (CollectionUtils.isEmpty(couponIds)) return;
        StringBuilder builder = new StringBuilder();
        // Joins the ids with a trailing comma that the substring below strips: [a, b] builds a,b,
        // and sends a,b.
        for (String id : couponIds) {
            builder.append(id);
            builder.append(",");
        }
        final String cacheKey = String.format("cms_coupon_all_menu_%s", pageCode);
        // The cached list for this page is dropped before the request. It therefore stays absent
        // if the request fails and otherwise holds only the latest reply.
        DataCache.getInstance().removeCache(cacheKey);

        RequestParam param = new RequestParam();
        JSONObject mParam = new JSONObject();
        try {
            mParam.put("api_token", UserSessionHelper.getApiToken());
            mParam.put("ids", builder.substring(0, builder.toString().length() - 1));
            // On a fresh JSONObject, accumulate stores a single value just as put would.
            mParam.accumulate("currency_code", AppSettingsCache.INSTANCE.getCurrencyName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        param.put("m_action", "v3_2.couponCenter.get_cms_coupon_list");
        param.putDes("m_param", mParam.toString());

        ServiceLocator.getCommonService().getCouponList(param.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<NetResult<List<CmsCoupon>>>() {
                    @Override
                    public void onNext(NetResult<List<CmsCoupon>> netResult) {
                        // A non-null result is cached and posted even when its data is null; only
                        // a null result posts null without caching.
                        if (netResult != null) {
                            DataCache.getInstance().putCache(cacheKey, netResult.getData());
                            couponsLiveData.setValue(netResult.getData());
                        } else {
                            couponsLiveData.setValue(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        couponsLiveData.setValue(null);
                    }
                });

    }

    /**
     * Posts the raw reply string, or null on error. google_params holds the JSON text from
     * buildAdworksParams as a string value rather than a nested object, and is an empty string if
     * building it failed.
     */
    public void loadDeferredLink(String rdid, boolean lat) {
        OkRequestParams params = new RequestParam();
        JSONObject m_param = new JSONObject();
        try {
            m_param.accumulate("google_params", buildAdworksParams(rdid, lat));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v4_5.common.get_google_deferred_link");
        params.put("m_param", m_param.toString());
        ApiClient.getService().getDeferredLink(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(getApplication()) {
                    @Override
                    public void onNext(String s) {
                        deferredLinkLiveData.setValue(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        deferredLinkLiveData.setValue(null);
                    }
                });
    }

    /**
     * Shows the cached menu of the current country at once (the page then asks the CMS for a fresh
     * one); refresh also renews the global fallback menu when it is older than UPDATE_INTERVAL.
     */
    public void loadMenu(boolean refresh) {
        if (refresh) {
            loadGloMenu(true);
        }
        loadHomeMenu(LocaleUtil.getDefaultCountryCode());
    }

    public void loadHomeMenu(String pageCode) {
        this.gloMenu = null;
        // concat subscribes to the global cache only when the country cache completes empty, and
        // take(1) ends the stream after the first menu, so at most one menu is read. onComplete
        // fires on both a hit and a miss, which is why posting happens there rather than in
        // onNext.
        Flowable.concat(cachedMenu(pageCode), cachedGloMenu())
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<HomeMenuServerBean>(getApplication()) {
                    @Override
                    public void onNext(HomeMenuServerBean homeMenuServerBean) {
                        gloMenu = homeMenuServerBean;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // postCachedMenu replaces null with an empty menu, so observers get a
                        // value even when neither cache holds one. An error in the stream skips
                        // this post, because onComplete is then never called.
                        postCachedMenu(gloMenu);
                    }
                });
    }

    /**
     * 从S3加载banner，失败时读取本地缓存
     */
    public void loadBannerFromS3(String pageCode) {
        // A missing mapping falls back to an empty URL rather than skipping the S3 request.
        String mapUrl = findMapping(LocaleUtil.getDefaultCountryCode());
        if (TextUtils.isEmpty(mapUrl)) {
            mapUrl = "";
        }
        // Each callback appends success or fail to this prefix.
        String log = "s3_list_" + LocaleUtil.getDefaultCountryCode() + "_" + pageCode + "_";
        ServiceLocator.getAccountService().getS3Banner(pageCode, mapUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(getApplication()){

                    @Override
                    public void onNext(String s) {
                        // parseBanner applies the same status 200 and non-empty data check as the
                        // CMS path. A good bean is stored before it is posted; anything else goes
                        // to the local cache for the current country.
                        HomeBannerServerBean bean = parseBanner(s);
                        if (bean != null) {
                            LogUtil.logDebug(TAG, log + "success");
                            cacheBanner(bean, pageCode);
                            bannerLiveData.setValue(bean);
                        } else {
                            LogUtil.logDebug(TAG, log + "fail");
                            loadBannerFromCache(LocaleUtil.getDefaultCountryCode(), pageCode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logDebug(TAG, log + "fail");
                        loadBannerFromCache(LocaleUtil.getDefaultCountryCode(), pageCode);
                    }
                });
    }

    public void refreshMappingIfStale() {
        // A missing timestamp reads as 0, so the first call always fetches. For example, a mapping
        // stored 10 hours ago gives 36,000,000 ms, which is below UPDATE_INTERVAL, so the method
        // returns.
        long lastUpdate = GroupSettings.getValue(CACHE_GROUP, UPDATE_TIME_MAPPING, 0L).longValue();
        if (System.currentTimeMillis() - lastUpdate < UPDATE_INTERVAL)
            return;
        // subscribeOn applies to the whole chain above it, so the parsing in parseMapping also
        // runs on the io scheduler; a parse exception ends in onError.
        ServiceLocator.getAccountService().getS3Mapping()
                .flatMap(HomeViewModel::parseMapping)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<CmsMappingBean>(getApplication()) {
                    @Override
                    public void onNext(CmsMappingBean cmsMappingBean) {
                        LogUtil.logDebug(TAG, "s3_" + CMS_MAPPING + SUCCESS);
                        // The timestamp is written only alongside a parsed mapping, so a failed
                        // fetch is retried on the next call.
                        if (cmsMappingBean != null)
                            cacheMapping(cmsMappingBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logDebug(TAG, "s3_" + CMS_MAPPING + FAIL);
                    }
                });
    }

    /**
     * refresh selects one of two modes. With refresh, it renews the global menu: it returns while
     * UPDATE_TIME_GLO is under a day old, requests S3 with an empty URL, stores a good result as
     * the global menu, and never touches menuLiveData. Without refresh, it runs regardless of age,
     * requests the current country's mapped URL, and both stores and posts a good menu.
     */
    public void loadGloMenu(boolean refresh) {
        long lastUpdate = GroupSettings.getValue(CACHE_GROUP, UPDATE_TIME_GLO, 0L).longValue();
        if (refresh && System.currentTimeMillis() - lastUpdate < UPDATE_INTERVAL)
            return;
        String mapUrl = findMapping(LocaleUtil.getDefaultCountryCode());
        // Only the non-refresh mode sends this URL, so only that mode needs null replaced by an
        // empty string.
        if (!refresh && TextUtils.isEmpty(mapUrl)) {
            mapUrl = "";
        }
        String log = "s3_menu_" + (refresh ? "glo" : LocaleUtil.getDefaultCountryCode()) + "_";
        final boolean isRefresh = refresh;
        ServiceLocator.getAccountService().getS3Menu(refresh ? "" : mapUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<String>(getApplication()) {
                    @Override
                    public void onNext(String s) {
                        HomeMenuServerBean bean = parseMenu(s);
                        if (bean != null) {
                            LogUtil.logDebug(TAG, log + "success");
                            cacheMenu(bean, isRefresh);
                            if (!isRefresh)
                                menuLiveData.setValue(bean);
                        } else {
                            // A reply that fails parseMenu is only logged, and menuLiveData
                            // receives nothing here. onError below, by contrast, posts null in the
                            // non-refresh mode.
                            LogUtil.logDebug(TAG, log + "fail");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logDebug(TAG, log + "fail");
                        if (!isRefresh)
                            menuLiveData.setValue(null);
                    }
                });
    }

    public MutableLiveData<HomeBannerServerBean> getBannerLiveData() {
        return bannerLiveData;
    }

    public MutableLiveData<HomeMenuServerBean> getMenuLiveData() {
        return menuLiveData;
    }

    public MutableLiveData<List<CmsCoupon>> getCouponsLiveData() {
        return couponsLiveData;
    }

    public MutableLiveData<String> getDeferredLinkLiveData() {
        return deferredLinkLiveData;
    }

    public MutableLiveData<PopularSearchesBean> getPopularSearchesLiveData() {
        return popularSearchesLiveData;
    }

    /**
     * null counts as the discover page, so callers that pass no CmsPage get the full fallback
     * chain.
     */
    public boolean isDiscoverPage(CmsPage cmsPage) {
        return cmsPage == null || cmsPage == CmsPage.DISCOVER;
    }

    /**
     * Emits the banner stored under list_<key>_<pageCode> in group_cms, or nothing, and then
     * always completes. A stored object of another type makes the cast throw, which
     * Flowable.create turns into onError.
     */
    private static void loadCachedBanner(String key, String pageCode, FlowableEmitter<HomeBannerServerBean> emitter)
            throws Exception {
        Object cached = GroupSettings.getValue(CACHE_GROUP, String.format("list_%s_%s", key, pageCode), null);
        if (cached != null) {
            LogUtil.logDebug(TAG, "cache_list_" + key + "_" + pageCode + SUCCESS);
            emitter.onNext((HomeBannerServerBean) cached);
        } else {
            LogUtil.logDebug(TAG, "cache_list_" + key + "_" + pageCode + FAIL);
        }
        emitter.onComplete();
    }

    /**
     * Reads menu_<pageCode> from group_cms the same way; unlike the banner and global readers, it
     * logs nothing on a miss.
     */
    private static void loadCachedMenu(String pageCode, FlowableEmitter<HomeMenuServerBean> emitter) throws Exception {
        Object cached = GroupSettings.getValue(CACHE_GROUP, String.format("menu_%s", pageCode), null);
        if (cached != null) {
            LogUtil.logDebug(TAG, "cache_menu_" + pageCode + SUCCESS);
            emitter.onNext((HomeMenuServerBean) cached);
        }
        emitter.onComplete();
    }

    /**
     * Wraps the single parsed mapping in a one-item Flowable for the flatMap in
     * refreshMappingIfStale.
     */
    private static Publisher<CmsMappingBean> parseMapping(String s) throws Exception {
        return Flowable.just(new CmsMappingBean().parseJsonObj(JSON.parseObject(s)));
    }

    /**
     * Reads the global menu that cacheMenu stores under GLO_MENU when isGlo is true.
     */
    private static void loadCachedGloMenu(FlowableEmitter<HomeMenuServerBean> emitter) throws Exception {
        Object cached = GroupSettings.getValue(CACHE_GROUP, GLO_MENU, null);
        if (cached != null) {
            LogUtil.logDebug(TAG, "cache_" + GLO_MENU + SUCCESS);
            emitter.onNext((HomeMenuServerBean) cached);
        } else {
            LogUtil.logDebug(TAG, "cache_" + GLO_MENU + FAIL);
        }
        emitter.onComplete();
    }

    /**
     * Flowable.create defers the read until subscription, which lets concat in loadHomeMenu skip
     * this cache when the country cache has already emitted.
     */
    private Flowable<HomeMenuServerBean> cachedGloMenu() {
        return Flowable.create(HomeViewModel::loadCachedGloMenu, BackpressureStrategy.BUFFER);
    }

    private Flowable<HomeMenuServerBean> cachedMenu(String pageCode) {
        return Flowable.create(x -> loadCachedMenu(pageCode, x), BackpressureStrategy.BUFFER);
    }

    /**
     * Posts in onComplete, so a cache miss still reaches observers as null.
     */
    private void loadBannerFromCache(String key, String pageCode) {
        this.lastBanner = null;
        Flowable.<HomeBannerServerBean>create(x -> loadCachedBanner(key, pageCode, x), BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AsyncLoadTask<HomeBannerServerBean>(getApplication()) {
                    @Override
                    public void onNext(HomeBannerServerBean homeBannerServerBean) {
                        lastBanner = homeBannerServerBean;
                    }

                    @Override
                    public void onComplete() {
                        bannerLiveData.setValue(lastBanner);
                    }
                });
    }

    private void cacheBanner(HomeBannerServerBean bean, String pageCode) {
        String key = LocaleUtil.getDefaultCountryCode();
        // Keyed by the current country and pageCode in the list_<key>_<pageCode> format that
        // loadCachedBanner reads.
        GroupSettings.queryInGroup(CACHE_GROUP, String.format("list_%s_%s", key, pageCode), bean);
        LogUtil.logDebug(TAG, "cache_update_list_" + key + "_" + pageCode + SUCCESS);
    }

    private void cacheMapping(CmsMappingBean cmsMappingBean) {
        GroupSettings.queryInGroup(CACHE_GROUP, CMS_MAPPING, cmsMappingBean);
        // This is the timestamp that refreshMappingIfStale compares against UPDATE_INTERVAL.
        GroupSettings.queryInGroup(CACHE_GROUP, UPDATE_TIME_MAPPING, System.currentTimeMillis());
        LogUtil.logDebug(TAG, "cache_update_" + CMS_MAPPING + SUCCESS);
    }

    /**
     * The global menu goes to GroupSettings along with the UPDATE_TIME_GLO timestamp that
     * loadGloMenu(true) checks. A country menu goes to CacheManager under menu_<country> with
     * CACHE_PERIOD and no timestamp.
     */
    private void cacheMenu(HomeMenuServerBean cmsMenuBean, boolean isGlo) {
        if (isGlo) {
            GroupSettings.queryInGroup(CACHE_GROUP, GLO_MENU, cmsMenuBean);
            GroupSettings.queryInGroup(CACHE_GROUP, UPDATE_TIME_GLO, System.currentTimeMillis());
            LogUtil.logDebug(TAG, "cache_update_glo_menu" + SUCCESS);
        } else {
            String key = LocaleUtil.getDefaultCountryCode();
            CacheManager.put(CACHE_GROUP, String.format("menu_%s", key), CACHE_PERIOD, cmsMenuBean);
            LogUtil.logDebug(TAG, "cache_update_menu_" + key + SUCCESS);
        }
    }

    /**
     * Returns null unless the reply parses and has status 200 with non-empty data. Any exception,
     * including one from Gson, also yields null, which every caller treats as failure.
     */
    private HomeMenuServerBean parseMenu(String s) {
        try {
            HomeMenuServerBean bean = new Gson().fromJson(s, HomeMenuServerBean.class);
            if (bean != null && bean.getStatus() == 200 && CollectionUtils.isNotEmpty(bean.getData()))
                return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the same rules as parseMenu to banners. Only loadBannerFromS3 uses it, while
     * loadCmsBanner parses inline.
     */
    private HomeBannerServerBean parseBanner(String s) {
        try {
            HomeBannerServerBean bean = new Gson().fromJson(s, HomeBannerServerBean.class);
            if (bean != null && bean.getStatus() == 200 && CollectionUtils.isNotEmpty(bean.getData()))
                return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flags the menu with setCache(true), so what is posted here can be told apart from network
     * results. null is first replaced by an empty bean, so this path never posts null.
     */
    private void postCachedMenu(HomeMenuServerBean menuServerBean) {
        if (menuServerBean == null) {
            menuServerBean = new HomeMenuServerBean();
        }
        menuServerBean.setCache(true);
        menuLiveData.setValue(menuServerBean);
    }

    /**
     * Looks up the country's S3 URL in the stored mapping after upper-casing the code, so us and
     * US match. Returns null for a null code, no stored mapping, a null map or an absent key.
     */
    private String findMapping(String countryCode) {
        if (countryCode == null)
            return null;
        Object cached = GroupSettings.getValue(CACHE_GROUP, CMS_MAPPING, null);
        if (cached != null) {
            CmsMappingBean cmsMappingBean = (CmsMappingBean) cached;
            if (cmsMappingBean.getMappingDatas() != null
                    && cmsMappingBean.getMappingDatas().containsKey(countryCode.toUpperCase())) {
                return cmsMappingBean.getMappingDatas().get(countryCode.toUpperCase());
            }
        }
        return null;
    }

    /**
     * NEW maps to CMS1 and INSPIRATION to CMS2; every other value, including DISCOVER and null,
     * maps to Homepage.
     */
    private String pageCode(CmsPage type) {
        if (type == CmsPage.NEW) {
            return "CMS1";
        } else if (type == CmsPage.INSPIRATION) {
            return "CMS2";
        } else {
            return "Homepage";
        }
    }

    /**
     * Most values come from string resources. lat becomes 1 or 0, and os_version is the device's
     * Android release. Returns an empty string if building the JSON fails.
     */
    private String buildAdworksParams(String rdid, boolean lat) {
        JSONObject object = new JSONObject();
        try {
            object.put("dev_token", getApplication().getString(R.string.adworks_dev_token));
            object.put("link_id", getApplication().getString(R.string.adworks_link_id));
            object.put("app_event_type", getApplication().getString(R.string.adworks_app_event_first_open));
            object.put("rdid", rdid);
            object.put("id_type", getApplication().getString(R.string.adworks_id_type));
            object.put("lat", lat ? "1" : "0");
            object.put("app_version", "7.0.8");
            object.put("os_version", Build.VERSION.RELEASE);
            object.put("sdk_version", "7.0.8");
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the JSON text with user_id, and gender under sex, that both CMS requests send as
     * user_info. On a JSON error it returns whatever was added before the failure.
     */
    private String buildUserInfo() {
        JSONObject object = new JSONObject();

        try {
            object.accumulate("user_id", UserSessionHelper.getUserId());
            object.accumulate("sex", UserSessionHelper.getGender());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
