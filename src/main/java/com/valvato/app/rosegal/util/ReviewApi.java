/*
 * Builds the category goods-list request for common.php: fixed form fields name the action, and
 * every query value is packed into one JSON string in m_param. AppApi.postRequest sends it, and
 * its success and error callbacks are handed straight to the caller's GoodsRequestCallback. One
 * shared instance serves all callers and holds no state.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;

import com.valvato.app.rosegal.http.MyTextRequestParams;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.AppApi;
import app.network.ResponseCallback;
import http.GoodsRequestCallback;
import http.HttpHeader;

/**
 * Goods-list requests of the shop API (common.php), answered on the main thread.
 */
public class ReviewApi {
    private static final ReviewApi INSTANCE = new ReviewApi();

    public static ReviewApi getInstance() {
        return INSTANCE;
    }

    /**
     * One page of a category's goods (get_goods_by_category) with the list's sort, filter code,
     * refine keys, price range, style and tip filter; empty values are sent as they are.
     */
    public void loadGoodsList(Context context, int page, int pageSize, int categoryId, String sort, String filterCode,
                              String recommendId, int nodeType, String refine, String priceKey, String styleId,
                              int filterMode, String filterTip, final GoodsRequestCallback callback) throws JSONException {
        MyTextRequestParams params = new MyTextRequestParams();
        params.put("app", "1");
        params.put("m_action", "get_goods_by_category");
        JSONObject jsonObject = new JSONObject();
        // Token and user id are read from the session helper at each call, not cached here.
        jsonObject.put("api_token", UserSessionHelper.getApiToken());
        jsonObject.put("user_id", UserSessionHelper.getUserId());
        jsonObject.put("cid", categoryId);
        jsonObject.put("node_type", nodeType);
        jsonObject.put("page", page);
        jsonObject.put("limit", pageSize);
        // String values go in as given: an empty string is sent as "", while a null string is left
        // out, because JSONObject.put with a null value removes the key.
        jsonObject.put("sort", sort);
        jsonObject.put("filter", filterCode);
        jsonObject.put("recommend_id", recommendId);
        jsonObject.put("refine", refine);
        jsonObject.put("price", priceKey);
        jsonObject.put("style_id", styleId);
        jsonObject.put("filter_mode", filterMode);
        jsonObject.put("filter_tip", filterTip);
        // The whole JSON object travels as one text field, not as separate form fields.
        params.put("m_param", jsonObject.toString());
        AppApi.postRequest(context, "common.php", params, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                callback.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                // Errors reach the callback's onFailure with the same status, headers, body and
                // throwable.
                callback.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
