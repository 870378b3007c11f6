/*
 * Supplies the account screen with data. Each load method does its work off the main thread,
 * either a network request through ApiClient or ApiClient2 or a read of the recently viewed cache
 * through SharedPrefsUtil. It then posts the result to its own MutableLiveData, which the screen
 * observes. Network calls send an m_action name plus a JSON string in m_param. On a failed request
 * every network load except loadBanners posts null, so observers must treat null as failure. The
 * loads are independent and can be called in any order.
 */
package com.valvato.app.rosegal.mvvm.account;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.valvato.app.rosegal.network.common.RequestParams;
import com.valvato.app.rosegal.network.ApiClient;
import com.valvato.app.rosegal.network.ApiClient2;
import com.valvato.app.rosegal.network.common.ApiObserver;
import com.valvato.app.rosegal.entitys.UnpayOrderInfo;
import com.valvato.app.rosegal.entitys.home.RhomeBannerBean;
import com.valvato.app.rosegal.mvvm.db.DbObserver;
import com.valvato.app.rosegal.mvvm.login.LoginUser;
import com.valvato.app.rosegal.util.BannerRepository;
import com.valvato.app.rosegal.util.SharedPrefsUtil;
import com.fenvatec.library.util.EmptyCheckUtils;

import fz.cache.query.PageQuery;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountViewModel extends AndroidViewModel {

    /**
     * Names the cache that all three cache loads read; loadCachedCount and loadRecentViewedCount
     * query it through different SharedPrefsUtil calls.
     */
    private String recentlyViewKey = "goods_recently_view";

    public AccountViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Receives the raw favorites response string for the observer to parse, or null after a failed
     * request.
     */
    private MutableLiveData<String> favoritesLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getFavoritesLiveData() {
        return favoritesLiveData;
    }

    /**
     * Only ever set by loadBanners, which posts nothing itself when the banner request fails.
     */
    private MutableLiveData<List<RhomeBannerBean.DataBean.BannerListBean>> bannersLiveData = new MutableLiveData<>();

    public MutableLiveData<List<RhomeBannerBean.DataBean.BannerListBean>> getBannersLiveData() {
        return bannersLiveData;
    }

    /**
     * Holds the raw message count response string, or null on error.
     */
    private MutableLiveData<String> messageCountLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getMessageCountLiveData() {
        return messageCountLiveData;
    }

    /**
     * The posted user carries the flag given to loadUserInfoWithFlag; null means the request
     * failed or returned no user.
     */
    private MutableLiveData<LoginUser> userInfoLiveData = new MutableLiveData<>();

    public MutableLiveData<LoginUser> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    private MutableLiveData<Long> recentViewedCountLiveData = new MutableLiveData<>();
    public MutableLiveData<Long> getRecentViewedCountLiveData() {
        return recentViewedCountLiveData;
    }

    private MutableLiveData<List<String>> recentViewedLiveData = new MutableLiveData<>();
    public MutableLiveData<List<String>> getRecentViewedLiveData() {
        return recentViewedLiveData;
    }

    private MutableLiveData<String> goodsInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<String> getGoodsInfoLiveData() {
        return goodsInfoLiveData;
    }

    /**
     * Filled from getCacheCount as an Integer, separate from the Long that getCacheSize yields for
     * the same key.
     */
    private MutableLiveData<Integer> cachedCountLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> getCachedCountLiveData() {
        return cachedCountLiveData;
    }

    private MutableLiveData<UnpayOrderInfo> unpaidOrderLiveData = new MutableLiveData<>();

    public MutableLiveData<UnpayOrderInfo> getUnpaidOrderLiveData() {
        return unpaidOrderLiveData;
    }

    /**
     * page and pageSize go into m_param unchanged. The token and session id fall back to empty
     * strings, so the request is still sent when no user is stored.
     */
    public void loadFavorites(final int page, final int pageSize) {
        RequestParams params = new RequestParams();
        params.put("m_action", "get_myFavorites_service");
        JSONObject object = new JSONObject();
        try {
            // accumulate on a fresh object behaves like put because each key is added once. If it
            // throws, the request still goes out with whatever keys were added before the failure.
            object.accumulate("api_token", SharedPrefsUtil.getFromGroup("group_user", "user_api_token", ""));
            object.accumulate("session_id", SharedPrefsUtil.get("prefs_session_id", ""));
            object.accumulate("page_size", pageSize);
            object.accumulate("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.add("m_param", object.toString());

        // The request runs on the IO scheduler and the observer on the main thread. postValue
        // accepts either thread, so the LiveData update does not depend on that choice.
        ApiClient.getInstance().request(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()) {
                    @Override
                    public void onNext(Object o) {
                        onFavoritesLoaded((String)o);
                    }

                    public void onFavoritesLoaded(String favoritesGetBeanApiResponse) {
                        favoritesLiveData.postValue(favoritesGetBeanApiResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, and null is posted after it so the
                        // observer can stop waiting.
                        super.onError(e);
                        favoritesLiveData.postValue(null);
                    }
                });
    }

    public void loadBanners() {
        // Delegates fetching to the shared BannerRepository. With no onError override here, a
        // failure leaves the previous banner list in place.
        BannerRepository.getInstance().loadBanners(new ApiObserver() {
            @Override
            public void onNext(Object o) {
                // Unchecked cast: the repository must emit a banner list, or a ClassCastException
                // is thrown inside the observer.
                onBannersLoaded((List<RhomeBannerBean.DataBean.BannerListBean>) o);
            }

            public void onBannersLoaded(List<RhomeBannerBean.DataBean.BannerListBean> bannerListBeans) {
                bannersLiveData.postValue(bannerListBeans);
            }
        });
    }

    /**
     * Sends only the api_token. The response is posted as a raw string, leaving the parsing, for
     * example into MessageCountBean, to the observer.
     */
    public void loadMessageCount() {
        RequestParams params = new RequestParams();
        params.put("m_action", "message_count_service");
        JSONObject object = new JSONObject();
        try {
            object.accumulate("api_token", SharedPrefsUtil.getFromGroup("group_user", "user_api_token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.add("m_param", object.toString());

        ApiClient.getInstance().request(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()) {
                    @Override
                    public void onNext(Object o) {
                        onMessageCountLoaded((String)o);
                    }

                    public void onMessageCountLoaded(String messageCountGetApiResponse) {
                        messageCountLiveData.postValue(messageCountGetApiResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        messageCountLiveData.postValue(null);
                    }
                });
    }

    public void loadUserInfo(String apiToken) {
        // Uses flag 0, so observers can tell this call's result from one requested with a non-zero
        // flag.
        loadUserInfoWithFlag(apiToken, 0);
    }

    public void loadUserInfoWithFlag(String apiToken, final int flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("api_token", apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("m_action", "v3_2.user.get_users_info_by_token");
        params.add("m_param", jsonObject.toString());
        ApiClient2.getInstance().getUserInfo(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()) {
                    @Override
                    public void onNext(Object o) {
                        onUserInfoLoaded((LoginUser)o);
                    }

                    // The flag is copied onto the returned user so an observer shared by several
                    // callers can match a result to its request. A null response is posted as null
                    // without a flag.
                    public void onUserInfoLoaded(LoginUser loginUserApiResponse) {
                        if (loginUserApiResponse != null) {
                            loginUserApiResponse.setFlag(flag);
                        }
                        userInfoLiveData.postValue(loginUserApiResponse);
                    }

                    // Unlike loadFavorites, this does not call super.onError, so the base error
                    // handling is skipped and only null is posted.
                    @Override
                    public void onError(Throwable e) {
                        userInfoLiveData.postValue(null);
                    }
                });
    }

    public void loadCachedCount() {
        // Reads the cache on the IO scheduler and emits exactly one value, so the observer gets a
        // single result per call.
        Maybe.create(new MaybeOnSubscribe<Integer>() {
            @Override
            public void subscribe(MaybeEmitter<Integer> emitter) throws Exception {
                int size = SharedPrefsUtil.getCacheCount(recentlyViewKey);
                emitter.onSuccess(size);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DbObserver<Integer>() {

                    @Override
                    protected void onResult(Integer s) {
                        cachedCountLiveData.postValue(s);
                    }
                });
    }

    public void loadRecentViewedCount() {
        Maybe.create(new MaybeOnSubscribe<Long>() {
            @Override
            public void subscribe(MaybeEmitter<Long> emitter) throws Exception {
                long size = SharedPrefsUtil.getCacheSize(recentlyViewKey);
                emitter.onSuccess(size);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DbObserver<Long>() {

                    @Override
                    protected void onResult(Long s) {
                        recentViewedCountLiveData.postValue(s);
                    }
                });
    }

    public void loadRecentViewed(final int pageIndex, final int pageSize) {
        Maybe.create(new MaybeOnSubscribe<List>() {
            @Override
            public void subscribe(MaybeEmitter<List> emitter) throws Exception {
                // pageIndex and pageSize are passed straight into the PageQuery, so paging rules,
                // such as whether the index starts at 0 or 1, are those of
                // SharedPrefsUtil.getList.
                List<String> keywordList = SharedPrefsUtil.getList(recentlyViewKey, new PageQuery(pageIndex, pageSize, true));
                // A null or empty page becomes a new empty list, so observers always get a list,
                // never null.
                if (EmptyCheckUtils.isEmpty(keywordList)) {
                    emitter.onSuccess(new ArrayList<>());
                } else {
                    emitter.onSuccess(keywordList);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DbObserver<List>() {

                    @Override
                    protected void onResult(List s) {
                        recentViewedLiveData.postValue(s);
                    }
                });
    }

    /**
     * goods_ids is sent exactly as given; sort is fixed at "1", and user_id falls back to "0" when
     * no user is stored.
     */
    public void loadGoodsInfo(String goods_ids) {
        RequestParams params = new RequestParams();
        params.put("m_action", "get_multiple_goods_info");
        JSONObject object = new JSONObject();
        try {
            object.accumulate("goods_ids", goods_ids);
            object.accumulate("sort", "1");
            object.accumulate("user_id", SharedPrefsUtil.getFromGroup("group_user", "user_id", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_param", object.toString());
        ApiClient.getInstance().requestGoods(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()) {
                    @Override
                    public void onNext(Object o) {
                        onGoodsInfoLoaded((String)o);
                    }

                    public void onGoodsInfoLoaded(String apiGoodsList) {
                        goodsInfoLiveData.postValue(apiGoodsList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        goodsInfoLiveData.postValue(null);
                    }
                });
    }

    /**
     * Same pattern as loadUserInfoWithFlag: the parsed order is posted on success and null on any
     * failure, without the base error handling.
     */
    public void loadUnpaidOrder(String apiToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("api_token", apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("m_action", "v4_2.order.last_unpaid_order");
        params.add("m_param", jsonObject.toString());
        ApiClient2.getInstance().getLastUnpaidOrder(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()) {
                    @Override
                    public void onNext(Object o) {
                        onUnpaidOrderLoaded((UnpayOrderInfo)o);
                    }

                    public void onUnpaidOrderLoaded(UnpayOrderInfo unpayOrderInfo) {
                        unpaidOrderLiveData.postValue(unpayOrderInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unpaidOrderLiveData.postValue(null);
                    }
                });
    }
}
