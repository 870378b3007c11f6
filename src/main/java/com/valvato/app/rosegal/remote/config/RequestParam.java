package com.valvato.app.rosegal.remote.config;

import com.fz.okhttp.params.OkRequestParams;
import com.valvato.app.rosegal.util.ApiKeys;

import app.support.DesUtils;

/**
 * 商城接口请求参数
 */
public class RequestParam extends OkRequestParams {

    public RequestParam() {
    }

    /**
     * Starts with the operation in m_action.
     */
    public RequestParam(String action) {
        put("m_action", action);
    }

    /**
     * Puts the value DES-encrypted with the API keys, the same keys DecryptInterceptor decodes
     * with. If encryption fails the plain value is put, as ParamEncryptor does.
     */
    public RequestParam putDes(String key, String value) {
        String encrypted = value;
        try {
            encrypted = DesUtils.encrypt(value, ApiKeys.desKey, ApiKeys.desIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        put(key, encrypted);
        return this;
    }
}
