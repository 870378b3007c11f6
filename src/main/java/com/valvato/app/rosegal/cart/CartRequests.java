/*
 * Builds the form bodies for the cart's server calls: fetching the cart, changing checked state,
 * editing a quantity, deleting a line, listing addresses and loading recommendations. Each method
 * fills a JSONObject, mostly with the session's api_token and session_id from UserSessionHelper,
 * then hands it to a RequestParam as m_param beside an m_action naming the call. Every builder
 * except recommendBody adds m_param through putDes; recommendBody uses put. A JSONException is
 * only printed, so the body is still built from whatever keys were added before it.
 */
package com.valvato.app.rosegal.cart;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;

import java.util.List;

import cache.CacheManager;
import app.support.CollectionUtils;
import app.currency.AppSettingsCache;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CartRequests {
    //购物车信息
    public static RequestBody cartInfoBody(int addonPolicy) {
        RequestParam okRequestParams = new RequestParam();
        JSONObject data = new JSONObject();
        // Read when the body is built, so a body built before a login or logout keeps the old
        // values; Android's JSONObject.put drops a key whose value is null, so a missing token or
        // session simply leaves that key out.
        String token = UserSessionHelper.getApiToken();
        String sessionId = UserSessionHelper.getSessionId();
        String currency = AppSettingsCache.INSTANCE.getCurrencyName();
        try {
            data.put("api_token", token);
            data.put("session_id", sessionId);
            data.put("currency", currency);
            // co_select_bts is always sent as 0; only addon_policy varies with the caller.
            data.put("co_select_bts", 0);
            data.put("addon_policy", addonPolicy);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        okRequestParams.put("m_action", "v3_8.cart.get_cart_info");
        okRequestParams.putDes("m_param", data.toString());
        return okRequestParams.createRequestBody();
    }

    //更新购物车的勾选状态
    public static RequestBody updateGoodsStatusBody(String checkStatus, int newStatus) {
        RequestParam okRequestParams = new RequestParam();
        JSONObject data = new JSONObject();
        try {
            String token = UserSessionHelper.getApiToken();
            String sessionId = UserSessionHelper.getSessionId();
            data.put("api_token", token);
            data.put("session_id", sessionId);
            // select is passed through as the caller's string and is_checked as the new state,
            // with no check on either here.
            data.put("select", checkStatus);
            data.put("is_checked", newStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        okRequestParams.put("m_action", "update_cart_goods_status_service");
        okRequestParams.putDes("m_param", data.toString());
        return okRequestParams.createRequestBody();
    }

    public static RequestBody editCartBody(String recId, int count) {
        RequestParam okRequestParams = new RequestParam();
        JSONObject data = new JSONObject();
        try {
            String token = UserSessionHelper.getApiToken();
            String sessionId = UserSessionHelper.getSessionId();
            data.put("api_token", token);
            data.put("session_id", sessionId);
            data.put("rec_id", recId);
            // num is the count as given; no lower or upper bound is enforced before sending.
            data.put("num", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        okRequestParams.put("m_action", "edit_cart_service");
        okRequestParams.putDes("m_param", data.toString());
        return okRequestParams.createRequestBody();
    }

    public static RequestBody deleteCartBody(String recId) {
        RequestParam okRequestParams = new RequestParam();
        JSONObject data = new JSONObject();
        String api_token = UserSessionHelper.getApiToken();
        String sessionId = UserSessionHelper.getSessionId();

        try {
            data.put("api_token", api_token);
            data.put("session_id", sessionId);
            data.put("rec_id", recId);
            // is_collect is fixed at 0 for every delete.
            data.put("is_collect", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        okRequestParams.put("m_action", "del_cart_service");
        okRequestParams.putDes("m_param", data.toString());
        return okRequestParams.createRequestBody();
    }

    //获取地址列表
    public static RequestBody addressListBody() {
        RequestParam okRequestParams = new RequestParam();
        JSONObject data = new JSONObject();

        String token = UserSessionHelper.getApiToken();
        try {
            // Only the token is sent for the address list; no session_id is added.
            data.accumulate("api_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        okRequestParams.put("m_action", "address_list_by_token");
        okRequestParams.putDes("m_param", data.toString());
        return okRequestParams.createRequestBody();
    }

    public static RequestBody recommendBody() {
        OkRequestParams okRequestParams = new RequestParam();
        JSONObject data = new JSONObject();
        try {
            String token = UserSessionHelper.getApiToken();
            data.accumulate("api_token", token);

            String sessionId = UserSessionHelper.getSessionId();
            data.accumulate("session_id", sessionId);

            String userId = UserSessionHelper.getUserId();
            data.accumulate("user_id", userId);

            // Recently viewed ids are joined with commas: a history of 12 and 34 builds "12,34,"
            // and the trailing comma is then cut to give "12,34"; with no history the value sent
            // is an empty string.
            List<String> history = CacheManager.getList("goods_id_recently_view");
            StringBuilder stringBuilder = new StringBuilder();
            if (CollectionUtils.isNotEmpty(history)) {
                for (String goodsId : history) {
                    stringBuilder.append(goodsId + ",");
                }
                // drop the trailing comma
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            }
            data.accumulate("history_goods_ids", stringBuilder.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        okRequestParams.put("m_action", "v3_9.common.cart_bottom_recommend_list");
        okRequestParams.put("m_param", data.toString());

        return okRequestParams.createRequestBody();
    }


}
