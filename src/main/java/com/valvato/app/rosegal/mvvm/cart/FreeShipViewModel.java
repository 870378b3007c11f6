/*
 * Holds the cart's free-shipping screen state in four LiveData holders and fills them from network
 * calls, posting null whenever a call fails. loadAddOnItems builds a JSON body from the stored
 * session id, currency and api token plus the page and part. It sends that body as m_param with an
 * m_action name and delivers the parsed FreeShipBean on the main thread. loadShippingInfo chains
 * two callbacks, so the delivery request starts only after the price request succeeds. Observers
 * have no other error channel, so they must read a null value as a failed request.
 */
package com.valvato.app.rosegal.mvvm.cart;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.valvato.app.rosegal.callback.ResponseCallback;
import com.valvato.app.rosegal.net.ApiClient2;
import com.valvato.app.rosegal.net.core.ApiObserver;
import com.valvato.app.rosegal.net.core.RequestParams;
import com.valvato.app.rosegal.util.ApiManager;
import com.valvato.app.rosegal.util.RequestManager;
import com.valvato.app.rosegal.util.SharedPrefsUtil;
import com.fenvatec.library.HttpHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeShipViewModel extends AndroidViewModel {

    /**
     * Holds only the most recent add-on page, since a LiveData keeps one value; a later load
     * replaces the previous page rather than adding to it, and an error replaces it with null.
     */
    private MutableLiveData<FreeShipBean> freeShipItems = new MutableLiveData<>();

    /**
     * Raw response string of the shipping price request, passed through unparsed, or null when
     * that request failed.
     */
    private MutableLiveData<String> shipPriceTip = new MutableLiveData<>();

    /**
     * Raw delivery-info string; it is only written after the price request has succeeded and the
     * follow-up delivery request has been attempted.
     */
    private MutableLiveData<String> shipDeliveryInfo = new MutableLiveData<>();

    private MutableLiveData<String> shipMessage = new MutableLiveData<>();

    public FreeShipViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The getters hand out the mutable holders themselves, so any caller can both observe them and
     * set values on them.
     */
    public MutableLiveData<FreeShipBean> getFreeShipItems() {
        return freeShipItems;
    }

    public MutableLiveData<String> getShipPriceTip() {
        return shipPriceTip;
    }

    public MutableLiveData<String> getShipDeliveryInfo() {
        return shipDeliveryInfo;
    }

    public MutableLiveData<String> getShipMessage() {
        return shipMessage;
    }

    /**
     * Requests page 1 with part 0 and passes both values unchanged into the JSON body built by
     * loadAddOnItems.
     */
    public void loadFirstAddOnPage() {
        loadAddOnItems(1, 0);
    }

    public void loadAddOnItems(int page, int part) {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        // Missing preferences fall back to an empty token, an empty session id and USD as
        // currency, so a request is still built when nothing is stored.
        String apiToken = (String) SharedPrefsUtil.get("group_user", "user_api_token", "");
        String session_id = (String) SharedPrefsUtil.get("prefs_session_id", "");
        String currency = (String) SharedPrefsUtil.get("group_setting", "prefs_ratename", "USD");
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were put before the failure.
        try {
            jsonObject.put("session_id", session_id);
            jsonObject.put("currency", currency);
            jsonObject.put("api_token", apiToken);
            jsonObject.put("page", page);
            jsonObject.put("part", part);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("m_action", "v4_2.cart.get_add_on_item_list");
        params.add("m_param", jsonObject.toString());
        // The network work is subscribed on the io scheduler and the result is observed on the
        // main thread, where onNext posts it to the holder.
        ApiClient2.getInstance().getAddOnItemList(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((FreeShipBean) o);
                    }

                    public void handleResult(FreeShipBean bean) {
                        freeShipItems.postValue(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Posting null replaces any earlier page, so observers see the failure
                        // instead of stale items.
                        freeShipItems.postValue(null);
                    }
                });

    }

    /**
     * Both parameters are final because the anonymous callback, and the callback nested inside it,
     * capture context and choseShipWay for the second request.
     */
    public void loadShippingInfo(final Context context, final String choseShipWay) {
        try {
            RequestManager.getInstance().requestShipInfo(context, choseShipWay, new ResponseCallback() {
                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String result, Throwable error) {
                    // When this fails the delivery request is never made, so shipDeliveryInfo
                    // keeps whatever value it held before.
                    shipPriceTip.postValue(null);
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                    // The price tip is posted before the delivery request starts, so observers can
                    // get it first; if the later request fails, only shipDeliveryInfo receives
                    // null.
                    shipPriceTip.postValue(result);
                    try {
                        RequestManager.getInstance().requestShipDelivery(context, choseShipWay, "", new ResponseCallback() {
                            @Override
                            public void onFailure(int statusCode, HttpHeader[] headers, String result, Throwable error) {
                                shipDeliveryInfo.postValue(null);
                            }

                            @Override
                            public void onSuccess(int statusCode, HttpHeader[] headers, String result) {
                                shipDeliveryInfo.postValue(result);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shipDeliveryInfo.postValue(null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when building the price request throws, before any callback is registered,
            // so null has to be posted here directly.
            shipPriceTip.postValue(null);
        }
    }


    /**
     * Goes through ApiManager, which takes the observer directly, so no schedulers are chained
     * here, unlike loadAddOnItems.
     */
    public void loadShipMessage(String goodsSn, int shipId) {
        ApiManager.getInstance().requestShipMessage(goodsSn, shipId, new ApiObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((String) o);
            }

            public void handleResult(String msg) {
                shipMessage.postValue(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                shipMessage.postValue(null);
            }
        });
    }

}
