/*
 * Builds one JSON request for several plan codes, one "engineShuntParams" entry per id, each with
 * the app key, the current cookie, the plan code and the saved country code under "params".
 */
package com.valvato.app.rosegal.remote.bts;

import com.valvato.app.rosegal.util.SpUtil;
import com.fenvatec.library.BaseApplication;

import cookie.CookieHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tpnet.params.VpRequestParams;

public class BatchBtsParam extends VpRequestParams {
    public BatchBtsParam(String... btsId) {
        String countryCode = SpUtil.getString("group_setting", "country_code", "");
        JSONObject jsonRequest = new JSONObject();
        JSONArray btsArray = new JSONArray();
        try {
            // Ids keep their order, so ("a", "b") gives two entries in that order; no ids give an
            // empty array.
            for (String id:btsId) {
                JSONObject o = new JSONObject();
                o.put("appkey", "RG");
                o.put("cookie", CookieHelper.getCookie(BaseApplication.getAppContext()));
                o.put("plancode",id);
                JSONObject paramsObject = new JSONObject();
                paramsObject.put("nationstation", countryCode);
                o.put("params", paramsObject);
                btsArray.put(o);
            }
            jsonRequest.put("engineShuntParams", btsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, and because the array is attached only after the loop,
        // a failure inside the loop sends an object without "engineShuntParams".
        setJsonParams(jsonRequest.toString());
    }
}
