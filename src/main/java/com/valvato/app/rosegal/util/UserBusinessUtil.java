/*
 * Builds and sends account-related server requests through one lazily created shared instance.
 * Most methods fill MyTextRequestParams with app=1, an m_action naming the operation and an
 * m_param JSON string, then post it to a php endpoint via AppApi with a ResponseCallback.
 * receiveCoupon and updateFavorite instead pass their JSON through RequestParam.putDes and
 * subscribe an AsyncLoadTask to a reactive call. That call runs on the io scheduler and delivers
 * on the main thread. Several methods read the user id or api token from UserSessionHelper rather
 * than from arguments. Some return without sending anything, and without calling back, when
 * offline or logged out.
 */
package com.valvato.app.rosegal.util;

import app.utils.LogUtil;

import android.content.Context;
import android.text.TextUtils;

import app.api.ApiClient;
import app.api.ServiceLocator;
import app.network.AppApi;
import app.network.ResponseCallback;
import app.network.crypto.AsyncLoadTask;

import com.valvato.app.rosegal.http.MyTextRequestParams;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户业务模块
 */
public class UserBusinessUtil {

    /**
     * volatile lets the double-checked getInstance see a fully built object across threads.
     */
    private static volatile UserBusinessUtil instance;

    private UserBusinessUtil() {
    }

    public static UserBusinessUtil getInstance() {
        // The outer check skips locking once the instance is set; the inner check, under the lock,
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (UserBusinessUtil.class) {
                if (instance == null) {
                    instance = new UserBusinessUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 提交用户反馈(user.php)
     */
    public void submitFeedback(Context context, String mail, String subject, String message, String sign, int gender, String country, ResponseCallback responseCallback) throws Exception {
        LogUtil.logDebug("UserBusinessUtil", "开始执行提交反馈操作");
        MyTextRequestParams requestParams = new MyTextRequestParams();
        requestParams.put("app", "1");
        requestParams.put("m_action", "app_users_feedback");

        JSONObject m_param = new JSONObject();
        // Each key is added once, so accumulate stores a single value as put would; a repeated key
        // would become an array.
        m_param.accumulate("email", mail);
        m_param.accumulate("type", subject);
        m_param.accumulate("content", message);
        m_param.accumulate("name", sign);
        // gender is an int, so it is sent as a JSON number, not a string.
        m_param.accumulate("gender", gender);
        m_param.accumulate("country", country);
        requestParams.put("m_param", m_param.toString());
        AppApi.postRequest(context, "user.php", requestParams, responseCallback);
    }

    /**
     * 领取优惠券
     */
    public void receiveCoupon(String api_token, String coupon_id, AsyncLoadTask task) {
        RequestParam param = new RequestParam();
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the error is printed and the request is still sent with whatever fields
        // were set.
        try {
            jsonObject.put("api_token", api_token);
            jsonObject.put("coupon_id", coupon_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("m_action", "v3_2.coupon_center.receive");
        // m_action goes in with put but m_param with putDes; createRequestBody builds the body
        // from both.
        param.putDes("m_param", jsonObject.toString());
        // The network call runs on the io scheduler, and the task's callbacks arrive on the
        // Android main thread.
        ServiceLocator.getMainService().receiveCoupon(param.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task);
    }

    /**
     * 删除地址(user.php)
     */
    public void deleteAddress(Context context, String user_id, String address_id, ResponseCallback responseCallback) throws Exception {
        LogUtil.logDebug("UserBusinessUtil", "开始执行删除地址操作");
        MyTextRequestParams requestParams = new MyTextRequestParams();
        requestParams.put("app", "1");
        requestParams.put("m_action", "del_address");

        JSONObject m_param = new JSONObject();
        m_param.accumulate("user_id", user_id);
        m_param.accumulate("address_id", address_id);
        requestParams.put("m_param", m_param.toString());
        AppApi.postRequest(context, "user.php", requestParams, responseCallback);
    }

    /**
     * 编辑地址(user.php)
     */
    public void editAddress(Context context,
                            int address_id, String country, String province, String city,
                            String addressline1, String addressline2, String firstname,
                            String lastname, String tel, String alt_tel,
                            String whats_app, String zipcode, String operator,
                            String alt_operator, String card_number, String phone_code, String email,
                            int is_default, String order_sn, ResponseCallback responseCallback) throws JSONException {
        MyTextRequestParams mParam = new MyTextRequestParams();
        JSONObject m_param = new JSONObject();
        mParam.put("app", "1");
        // A null or empty order_sn selects the plain address edit; otherwise the order address
        // edit is used and orderSn is added to the payload.
        if(TextUtils.isEmpty(order_sn)) {
            mParam.put("m_action", "v2_9.address.edit");
        } else {
            mParam.put("m_action", "v2_9.address.edit_order_address");
            m_param.accumulate("orderSn", order_sn);
        }

        // The user id and api_token come from the current session, not from the arguments.
        m_param.accumulate("user_id", UserSessionHelper.getUserId());
        m_param.accumulate("address_id", address_id);
        m_param.accumulate("country", country);

        m_param.accumulate("province", province);
        m_param.accumulate("city", city);
        m_param.accumulate("addressline1", addressline1);
        m_param.accumulate("addressline2", addressline2);
        m_param.accumulate("firstname", firstname);
        m_param.accumulate("lastname", lastname);
        m_param.accumulate("tel", tel);
        m_param.accumulate("alt_tel", alt_tel);
        m_param.accumulate("whats_app", whats_app);
        m_param.accumulate("zipcode", zipcode);
        m_param.accumulate("email", email);
        m_param.accumulate("is_default", is_default);
        m_param.accumulate("operator", operator);
        m_param.accumulate("alt_operator", alt_operator);
        m_param.accumulate("card_number", card_number);
        m_param.accumulate("phone_code", phone_code);
        m_param.put("api_token", UserSessionHelper.getApiToken());

        mParam.put("m_param", m_param.toString());
        AppApi.postRequest(context, "user.php", mParam, responseCallback);

    }

    /**
     * 修改密码(user.php)
     */
    public void changePassword(Context context, String user_id, String email, String old_password, String new_password, String re_new_password, ResponseCallback responseCallback) throws Exception {
        // When logged out it returns without a request or a callback, so a caller waiting on
        // responseCallback hears nothing.
        if (!UserSessionHelper.isLoggedIn()) {
            return;
        }
        LogUtil.logDebug("UserBusinessUtil", "开始执行修改密码操作");
        // The user id and email are written to the debug log.
        LogUtil.logDebug("UserBusinessUtil", "修改密码，user_id:" + user_id + ",email:" + email);
        MyTextRequestParams requestParams = new MyTextRequestParams();
        requestParams.put("app", "1");
        requestParams.put("m_action", "eidt_password_m");

        JSONObject m_param = new JSONObject();
        m_param.accumulate("user_id", user_id);
        m_param.accumulate("email", email);
        m_param.accumulate("old_password", old_password);
        m_param.accumulate("new_password", new_password);
        m_param.accumulate("re_new_password", re_new_password);
        requestParams.put("m_param", m_param.toString());

        AppApi.postRequest(context, "user.php", requestParams, responseCallback);
    }

    /**
     * 添加，移除收藏
     */
    public void updateFavorite(String goodsIds, boolean isAdd, AsyncLoadTask<String> task) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goods_ids", goodsIds);
            jsonObject.put("api_token", UserSessionHelper.getApiToken());
            jsonObject.put("session_id", UserSessionHelper.getSessionId());
            // The token is read from GroupSettings, with "" as the default when none is stored.
            jsonObject.put("fcmtoken", GroupSettings.getDefault("fireBaseTokenId", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParam param = new RequestParam();
        // isAdd chooses save or remove; goodsIds is sent as one string unchanged.
        param.put("m_action", isAdd ? "v3_2.favorite.save" : "v3_2.favorite.remove");
        param.putDes("m_param", jsonObject.toString());

        // This call goes through ApiClient.getUserApi, while receiveCoupon uses
        // ServiceLocator.getMainService.
        ApiClient.getUserApi().updateFavorite(param.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task);
    }

    /**
     * 从服务器获取地址列表
     */
    public void fetchAddressList(Context mContext, ResponseCallback responseCallback) throws JSONException {

        String api_token;
        boolean isInternetAvailable = NetworkUtils.isNetworkAvailable(mContext);
        // Offline or logged out, it returns silently and the callback is never invoked.
        if (!isInternetAvailable || !UserSessionHelper.isLoggedIn()) {
            return;
        }
        api_token = UserSessionHelper.getApiToken();

        MyTextRequestParams requestParams = new MyTextRequestParams();
        requestParams.put("app", "1");
        requestParams.put("m_action", "address_list_by_token");

        JSONObject m_param = new JSONObject();
        m_param.accumulate("api_token", api_token);
        requestParams.put("m_param", m_param.toString());

        AppApi.postRequest(mContext, "user.php", requestParams, responseCallback);
    }

    /**
     * Send sms(cart.php)
     */
    public void sendCodSms(Context context, String address_id, ResponseCallback responseCallback) throws JSONException {
        boolean isInternetAvailable = NetworkUtils.isNetworkAvailable(context);
        if (!isInternetAvailable || !UserSessionHelper.isLoggedIn()) {
            return;
        }
        String user_id = UserSessionHelper.getUserId();

        MyTextRequestParams mParam = new MyTextRequestParams();
        mParam.put("app", "1");
        mParam.put("m_action", "send_cod_sms");

        JSONObject m_param = new JSONObject();
        m_param.accumulate("user_id", user_id);
        m_param.accumulate("address_id", address_id);
        mParam.put("m_param", m_param.toString());

        // Posted to cart.php, unlike the other legacy requests here, which go to user.php.
        AppApi.postRequest(context, "cart.php", mParam, responseCallback);
    }
}
