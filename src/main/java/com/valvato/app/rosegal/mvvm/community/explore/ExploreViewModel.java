/*
 * Holds the community explore screen's buyer-show list and like results as LiveData that a UI
 * observes, and fills them from two network calls. loadBuyerShows and likeBuyerShow each build a
 * RequestParams with an m_action name and a JSON m_param string. Each call runs on the IO
 * scheduler, delivers on the main thread, and posts the response, or null on error, to its own
 * LiveData. The two calls are independent and need no set order, and each new call posts again to
 * the same LiveData, so observers see whichever response finished last.
 */
package com.valvato.app.rosegal.mvvm.community.explore;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.valvato.app.rosegal.net.common.ApiObserver;
import com.valvato.app.rosegal.net.common.RequestParams;
import com.valvato.app.rosegal.net.ApiService;
import com.valvato.app.rosegal.net.ApiClient2;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.util.SharedPrefsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreViewModel extends AndroidViewModel{

    /**
     * Receives each buyer-show page response; null means the request failed, so observers must
     * check for it before reading.
     */
    private MutableLiveData<BuyerShowListBean> buyerShows=new MutableLiveData<>();
    /**
     * Receives the server reply to a like toggle, or null when that request failed.
     */
    private MutableLiveData<RgBaseBean> likeResult=new MutableLiveData<>();

    public ExploreViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BuyerShowListBean> getBuyerShows() {
        return buyerShows;
    }

    public MutableLiveData<RgBaseBean> getLikeResult() {
        return likeResult;
    }

    /**
     * page and type go into m_param as page and sort, and the api token is read from shared prefs
     * with the given default when none is stored. If building the JSON throws, the exception is
     * only printed and the request still goes out with whatever fields were already put.
     */
    public void loadBuyerShows(int page,int type){
        RequestParams params=new RequestParams();
        params.put("m_action","v4_2.community.get_buyer_show");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("api_token", SharedPrefsUtil.get("group_user", "user_api_token", (Object) ""));
            jsonObject.put("page",page);
            jsonObject.put("sort",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_param",jsonObject.toString());
        ApiClient2.getApi().getBuyerShows(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()){
                    @Override
                    public void onNext(Object o) {
                        // The cast assumes getBuyerShows emits a BuyerShowListBean; any other type
                        // throws ClassCastException here.
                        publishBuyerShows((BuyerShowListBean) o);
                    }

                    public void publishBuyerShows(BuyerShowListBean showListBean){
                        // postValue hands the value to the main thread; if several arrive before
                        // it runs, only the last one reaches observers.
                        buyerShows.postValue(showListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then null is posted so
                        // observers learn the request ended without data.
                        super.onError(e);
                        buyerShows.postValue(null);
                    }
                });

    }

    /**
     * like is sent unchanged as flag, and the user id falls back to the "0" default when none is
     * stored. Unlike loadBuyerShows, the whole request sits inside the try, so a JSONException
     * means no request is made and likeResult receives nothing.
     */
    public void likeBuyerShow(String rid,int like){
        try {
            RequestParams params=new RequestParams();
            params.put("m_action","v4_2.community.do_like");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("user_id",SharedPrefsUtil.get("group_user", "user_id", (Object) "0"));
            jsonObject.put("rid",rid);
            jsonObject.put("flag",like);
            params.put("m_param",jsonObject.toString());
            ApiClient2.create(ApiService.class).doLike(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver(getApplication()){

                        @Override
                        public void onNext(Object o) {
                            publishLikeResult((RgBaseBean) o);
                        }

                        public void publishLikeResult(RgBaseBean bean){
                            likeResult.postValue(bean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failed like posts null on the same LiveData that carries
                            // successful RgBaseBean replies.
                            likeResult.postValue(null);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
