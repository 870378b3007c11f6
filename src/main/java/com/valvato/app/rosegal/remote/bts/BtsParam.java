/*
 * Keeps request values in three places: publicParams (app key, cookie and putPublic entries), the
 * inherited urlParams, and the data JSON object. createRequestBody folds the url values into a
 * JSON body under "params", then leaves only the public values as url parameters before the parent
 * builds the body. createFileRequestBody instead adds the public values to the url parameters.
 */
package com.valvato.app.rosegal.remote.bts;

import app.utils.StringUtil;
import com.fenvatec.library.BaseApplication;

import cookie.CookieHelper;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import tpnet.params.VpRequestParams;

public class BtsParam extends VpRequestParams {
    /**
     * publicParams is declared below but is already set when this body runs, because Java runs
     * field initializers before constructor code.
     */
    public BtsParam(){
        publicParams.put("appkey", "RG");
        publicParams.put("cookie", CookieHelper.getCookie(BaseApplication.getAppContext()));
    }
    final ConcurrentHashMap<String, String> publicParams = new ConcurrentHashMap<>();

    public JSONObject data = new JSONObject();

    private void removeNullParams(){
        for(String key: urlParams.keySet()){
            if(urlParams.get(key) == null){
                urlParams.remove(key);
            }
        }
    }

    @Override
    public MultipartBody createFileRequestBody() {
        urlParams.putAll(publicParams);
        return super.createFileRequestBody();
    }
    @Override
    public RequestBody createRequestBody() {

        removeNullParams();
        JSONObject jsonObject = new JSONObject(urlParams);
        JSONObject request = new JSONObject();
        try {
            StringUtil.mergeJson(jsonObject,data);
            this.removeNullParams();
            // data, not jsonObject, is sent as "params", so url values reach the body only through
            // mergeJson.
            request.put("params", data);
            jsonParams =request.toString();
            // After this, later calls see only the public values as url parameters.
            urlParams.clear();
            urlParams.putAll(publicParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createRequestBody();
    }

    public void putPublic(String key,String value) {
        if (key!=null) {
            // A null value is stored as the text "null".
            publicParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key,double value) {
        if (key!=null) {
            // A value of 2 is stored as "2.0".
            urlParams.put(key, String.valueOf(value));
        }
    }

    public void putData(String key,Object value) {
        try {
            // putOpt skips the entry when the key or the value is null.
            data.putOpt(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
