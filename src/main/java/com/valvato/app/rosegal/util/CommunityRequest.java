/*
 * Builds and sends the community and address requests as a lazily created singleton. Each request
 * names the server operation in "m_action" and puts its arguments in a JSON string under
 * "m_param". The two address lookups go through ServiceLocator's main service as RxJava streams:
 * the HTTP call runs on the io scheduler, the response is reduced in map, and the AsyncLoadTask
 * callback receives the result on the Android main thread. The community methods also set "app" to
 * "1" and post to "common.php" through AppApi.postRequest, which hands the raw response to the
 * caller's ResponseCallback. Most of them take the signed-in user's id from UserSessionHelper.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.entitys.AddressBean;
import com.valvato.app.rosegal.entitys.CityPredictionsBean;
import com.valvato.app.rosegal.entitys.DefaultCountryBean;
import com.valvato.app.rosegal.http.MyTextRequestParams;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;

import app.api.ServiceLocator;
import app.network.AppApi;
import app.network.ResponseCallback;
import app.network.crypto.AsyncLoadTask;
import app.support.CollectionUtils;
import app.support.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
社区相关请求
 */
public class CommunityRequest {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads see
     * a fully constructed instance rather than a half-initialised one.
     */
    private volatile static CommunityRequest communityRequest = null;

    /**
     * The private constructor forces every caller through getInstance, so all callers share one
     * instance.
     */
    private CommunityRequest() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops a second
     * thread that was waiting on the lock from creating another instance.
     */
    public static CommunityRequest getInstance() {
        //第一重检查锁定
        if (communityRequest == null) {
            //同步锁定
            synchronized (CommunityRequest.class) {
                //第二重检查锁定
                if (communityRequest == null) {
                    communityRequest = new CommunityRequest();
                }
            }
        }
        return communityRequest;
    }

    /*
    根据输入内容 API返回地址提示内容
     */
    public void loadCityPredictions(String cityName, String country_code, String state_name, AsyncLoadTask<List<CityPredictionsBean.DataBean>> callback) {

        // JSONObject.put only throws here for a null key, so in practice the catch never runs. If
        // it did, the request would still be sent with whatever fields were added before the
        // failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country_code", country_code);
            jsonObject.put("state", state_name);
            jsonObject.put("input_city", cityName);// 要输入的关键词

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkRequestParams params = new RequestParam();
        params.put("m_action", "v2_9.address.city_prompt");
        params.put("m_param", jsonObject.toString());

        // The request body is built from the action and param pairs. Only the mapped prediction
        // list, not the raw bean, reaches the callback.
        ServiceLocator.getMainService().getCityPrompt(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .map(new Function<CityPredictionsBean, List<CityPredictionsBean.DataBean>>() {
                    @Nullable
                    @Override
                    public List<CityPredictionsBean.DataBean> apply(CityPredictionsBean cityPredictionsBean) throws Exception {
                        // Caps the suggestions at five. For example, 8 predictions yield a subList
                        // view of the first 5. When CollectionUtils reports the data as empty, a
                        // new empty list is returned instead.
                        List<CityPredictionsBean.DataBean> data = cityPredictionsBean.getData();
                        if (CollectionUtils.isNotEmpty(data)) {
                            int size = data.size();
                            if (size > 5) {
                                return data.subList(0, 5);
                            } else {
                                return data;
                            }
                        } else {
                            return new ArrayList<>();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /***
     * 获取默认国家
     */
    public void loadDefaultCountry(@NonNull AsyncLoadTask<AddressBean.CountryBean> callback) {

        // Only the action is sent; this call needs no m_param.
        OkRequestParams params = new RequestParam();
        params.put("m_action", "v2_9.address.default_country");
        ServiceLocator.getMainService().getDefaultCountry(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .map(new Function<DefaultCountryBean, AddressBean.CountryBean>() {
                    @Nullable
                    @Override
                    public AddressBean.CountryBean apply(DefaultCountryBean defaultCountryBean) throws Exception {
                        // The result stays null when the response or its data is missing. On a
                        // non-success response, the server's message is shown as a short toast and
                        // null is returned.
                        AddressBean.CountryBean countryBean = null;
                        if (defaultCountryBean != null && defaultCountryBean.getData() != null) {
                            if (defaultCountryBean.isSuccess()) {
                                countryBean = defaultCountryBean.getData();
                            } else {
                                ToastHelper.showShort(defaultCountryBean.getMsg());
                            }
                        }
                        return countryBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取关注列表
     *
     * @param context
     * @param type
     * @param cur_page
     * @param page_size
     * @param user_id
     * @param callback
     * @throws JSONException
     */
    public void requestFollowList(Context context, int type, int cur_page, int page_size, String user_id, ResponseCallback callback) throws JSONException {
        // type selects the endpoint: 1 asks for the users being followed, and any other value asks
        // for followers. The same type is also sent inside the JSON.
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("app", "1");
        if (type == 1) {
            params.put("m_action", "v4_2.community.get_following");
        } else {
            params.put("m_action", "v4_2.community.get_followers");
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", user_id);
        // user_id is the profile being viewed, while my_user_id is always the signed-in user from
        // the session. That lets the same call serve any user's list.
        jsonObject.put("my_user_id", UserSessionHelper.getUserId());
        jsonObject.put("type", type);
        jsonObject.put("cur_page", cur_page);
        jsonObject.put("page_size", page_size);
        params.put("m_param", jsonObject.toString());
        // JSONException from the puts above propagates to the caller, in which case nothing is
        // posted.
        AppApi.postRequest(context, "common.php", params, callback);
    }

    /***
     * 获取点赞列表
     *
     * @param context
     * @param rid
     * @param userId
     * @param page
     * @param callback
     * @throws JSONException
     */
    public void requestLikeList(Context context, String rid, String userId, int page, ResponseCallback callback) throws JSONException {
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("app", "1");
        // Unlike the v4_2 community actions, this one uses an unversioned action name and a "page"
        // field without a page size.
        params.put("m_action", "like_list");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);
        jsonObject.put("my_user_id", UserSessionHelper.getUserId());
        //post_id
        jsonObject.put("rid", rid);
        jsonObject.put("page", page);
        params.put("m_param", jsonObject.toString());
        AppApi.postRequest(context, "common.php", params, callback);
    }


    /**
     * 获取个人秀列表
     *
     * @param context
     * @param type
     * @param page
     * @param user_id
     * @param callback
     * @throws JSONException
     */
    public void requestBuyerShowList(Context context, String type, int page, String user_id, ResponseCallback callback) throws JSONException {
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("app", "1");
        // The match is case-insensitive and null-tolerant. "like" or "LIKE" selects the
        // liked-shows list, while any other value, including null, selects the user's own shows.
        // The raw type is also sent in the JSON.
        if ("like".equalsIgnoreCase(type)) {
            params.put("m_action", "v4_2.community.get_liked_buyer_show_list");
        } else {
            params.put("m_action", "v4_2.community.get_my_buyer_show_list");
        }


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", user_id);
        jsonObject.put("my_user_id", UserSessionHelper.getUserId());
        jsonObject.put("type", type);
        jsonObject.put("page", page);
        params.put("m_param", jsonObject.toString());
        AppApi.postRequest(context, "common.php", params, callback);
    }

    public void requestUserFollowInfo(Context context, String userId, ResponseCallback callback) throws JSONException {
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("app", "1");
        params.put("m_action", "v4_2.community.get_user_follow_info");

        // Only the target user id is sent; unlike the list calls, there is no my_user_id.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);
        params.put("m_param", jsonObject.toString());
        AppApi.postRequest(context, "common.php", params, callback);
    }

    /**
     * 获取社区专属活动商品列表
     *
     * @param mContext
     * @param special_id
     * @param position_id
     * @param sort
     * @param page_size
     * @param page
     * @param callback
     */
    public void requestSpecialGoods(Context mContext, String special_id, String position_id,
                                    String sort, int page_size, int page, ResponseCallback callback) throws JSONException {
        NoOpLog.logDebug("CommonBusinessUtil", "\u5f00\u59cb\u6267\u884cget_all_category\u64cd\u4f5c.");
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("m_action", "get_native_spcial_goods");
        params.put("app", "1");
        JSONObject jsonObject = new JSONObject();
        // accumulate acts like put on this fresh object, because each key is added only once. A
        // repeated key would instead turn the value into a JSON array. The session api_token goes
        // inside m_param.
        jsonObject.accumulate("special_id", special_id);
        jsonObject.accumulate("position_id", position_id);
        jsonObject.accumulate("sort", sort);
        jsonObject.accumulate("page_size", page_size);
        jsonObject.accumulate("page", page);
        jsonObject.accumulate("api_token", UserSessionHelper.getApiToken());
        params.put("m_param", jsonObject.toString());
        AppApi.postRequest(mContext, "common.php", params, callback);
    }

    /***
     * 领取积分
     *
     * @param context
     * @param callback
     * @throws JSONException
     */
    public void requestPointToLike(Context context, ResponseCallback callback) throws JSONException {
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("app", "1");
        params.put("m_action", "point_to_like");
        JSONObject jsonObject = new JSONObject();
        //send_uid
        jsonObject.put("f_uid", UserSessionHelper.getUserId());
        params.put("m_param", jsonObject.toString());
        AppApi.postRequest(context, "common.php", params, callback);
    }
    /***
     * 点赞或取消点赞
     *
     * @param context
     * @param rid
     * @param flag
     * @param callback
     * @throws JSONException
     */
    public void requestDoLike(Context context, String rid, int flag, ResponseCallback callback) throws JSONException {
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("app", "1");
        params.put("m_action", "v4_2.community.do_like");

        JSONObject jsonObject = new JSONObject();
        // The acting user always comes from the session, and flag is passed through unchanged to
        // say which way the like toggles.
        jsonObject.put("user_id", UserSessionHelper.getUserId());
        jsonObject.put("rid", rid);
        jsonObject.put("flag", flag);
        params.put("m_param", jsonObject.toString());
        AppApi.postRequest(context, "common.php", params, callback);
    }

    /***
     * 给点赞赠送积分
     *
     * @param context
     * @param send_uid
     * @param get_uid
     * @param post_id
     * @param point
     * @param callback
     * @throws JSONException
     */
    public void requestSendPointToLike(Context context, String send_uid, String get_uid, String post_id, int point, ResponseCallback callback) throws JSONException {
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("app", "1");
        params.put("m_action", "send_point_to_like");
        JSONObject jsonObject = new JSONObject();
        //send_uid
        jsonObject.put("f_uid", send_uid);
        //get_uid
        jsonObject.put("t_uid", get_uid);
        //post_id
        jsonObject.put("rid", post_id);
        /**积分*/
        jsonObject.put("point", point);
        // The sender and receiver ids come from the caller rather than the session, so any pair
        // can be sent.
        params.put("m_param", jsonObject.toString());
        AppApi.postRequest(context, "common.php", params, callback);
    }
}
