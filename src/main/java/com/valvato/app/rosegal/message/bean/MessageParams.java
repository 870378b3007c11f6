/*
 * Base parameters for message-center requests: sets a JSON body and adds the app type, a fixed
 * version, the site name, device id, language and current user id when constructed.
 */
package com.valvato.app.rosegal.message.bean;

import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.LocaleUtil;

import app.support.DeviceUtils;

import java.util.concurrent.ConcurrentHashMap;

import com.fz.network.params.VpRequestParams;

public class MessageParams extends VpRequestParams {
    public static final String SITE = "sampleshop";
    protected final ConcurrentHashMap<String, Object> dataParams = new ConcurrentHashMap<>();

    public MessageParams() {
        setJsonParams(true);
        put("app_type", 1);
        put("version", "7.0.8");
        put("website", SITE);
        put("device_id", DeviceUtils.getDeviceId());
        put("lang", LocaleUtil.getLanguageCode());
        // The user id is read once at construction, so an object built before a login keeps the
        // earlier value.
        put("user_id", UserSessionHelper.getUserId());
    }
}
