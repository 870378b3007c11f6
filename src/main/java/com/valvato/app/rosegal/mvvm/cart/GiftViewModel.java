/*
 * Loads the cart's gift list, a gift tip text and the outcome of adding a gift, and exposes each
 * through its own LiveData, posting null whenever a request or its setup fails. loadGiftList and
 * addGift both build a JSON m_param from the stored session id, currency and api token. They send
 * it with an m_action name through ApiClient2 on the io scheduler and observe the result on the
 * main thread. loadGiftTip instead uses a callback-based RequestManager call whose response string
 * is passed on unparsed. The three loaders write to separate holders and read only preferences, so
 * they can be called in any order.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.valvato.app.rosegal.callback.ResponseCallback;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.net.ApiClient2;
import com.valvato.app.rosegal.net.core.ApiObserver;
import com.valvato.app.rosegal.net.core.RequestParams;
import com.valvato.app.rosegal.util.RequestManager;
import com.valvato.app.rosegal.util.SharedPrefsUtil;
import com.fenvatec.library.HttpHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftViewModel extends AndroidViewModel {

    /**
     * Latest parsed gift list, or null after the last load failed.
     */
    private MutableLiveData<GiftListBean> giftList = new MutableLiveData<>();

    /**
     * Raw tip string from RequestManager, or null when the request failed or could not be built.
     */
    private MutableLiveData<String> giftTip = new MutableLiveData<>();
    /**
     * Server reply to the most recent addGift call, or null when that call reached onError.
     */
    private MutableLiveData<RgBaseBean> addGiftResult = new MutableLiveData<>();

    public GiftViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getGiftTip() {
        return giftTip;
    }

    public MutableLiveData<RgBaseBean> getAddGiftResult() {
        return addGiftResult;
    }

    public MutableLiveData<GiftListBean> getGiftList() {
        return giftList;
    }

    public void loadGiftList() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        // As in the other loaders, missing preferences default to an empty token, an empty session
        // id and USD.
        String apiToken = (String) SharedPrefsUtil.get("group_user", "user_api_token", "");
        String session_id = (String) SharedPrefsUtil.get("prefs_session_id", "");
        String currency = (String) SharedPrefsUtil.get("group_setting", "prefs_ratename", "USD");
        try {
            jsonObject.put("session_id", session_id);
            jsonObject.put("currency", currency);
            jsonObject.put("api_token", apiToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v3_8.cart.get_gift_list");
        params.add("m_param", jsonObject.toString());
        ApiClient2.getInstance().getGiftList(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((GiftListBean) o);
                    }

                    public void handleResult(GiftListBean bean) {
                        giftList.postValue(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null replaces any earlier list, so observers have to read it as a failed
                        // load.
                        giftList.postValue(null);
                    }
                });

    }

    /**
     * Context, goodsSn and sid are handed straight to RequestManager, and the reply is posted to
     * giftTip without being parsed.
     */
    public void loadGiftTip(Context context, String goodsSn, int sid) {
        try {
            // requestGiftTip can throw JSONException while it builds its request, which happens
            // before any callback is registered.
            RequestManager.getInstance().requestGiftTip(context, goodsSn, sid, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String result, Throwable error) {
                    giftTip.postValue(null);
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                    giftTip.postValue(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // No callback will run in this path, so null is posted here to signal the failure to
            // observers.
            giftTip.postValue(null);
        }
    }

    /**
     * Sends the session fields together with the product code and gift id; the typed reply reaches
     * observers through addGiftResult.
     */
    public void addGift(String goodsSN,int giftId) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        String apiToken = (String) SharedPrefsUtil.get("group_user", "user_api_token", "");
        String session_id = (String) SharedPrefsUtil.get("prefs_session_id", "");
        String currency = (String) SharedPrefsUtil.get("group_setting", "prefs_ratename", "USD");
        try {
            jsonObject.put("session_id", session_id);
            jsonObject.put("currency", currency);
            jsonObject.put("api_token", apiToken);

            // The gift id is sent under the manzeng_id key and the product code under goods_sn.
            jsonObject.put("manzeng_id", giftId);
            jsonObject.put("goods_sn", goodsSN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v3_8.cart.add_gift");
        params.add("m_param", jsonObject.toString());
        ApiClient2.getInstance().addGift(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver(getApplication()) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((RgBaseBean) o);
                    }

                    public void handleResult(RgBaseBean bean) {
                        addGiftResult.postValue(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null replaces any earlier add result, so a second failed add is not
                        // mistaken for the first success.
                        addGiftResult.postValue(null);
                    }
                });

    }
}
