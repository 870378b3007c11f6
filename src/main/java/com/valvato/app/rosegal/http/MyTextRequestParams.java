/*
 * Builds the shared request parameters for app HTTP calls: the constructor adds a fixed app flag
 * and version, the language and country codes, the device id and a tracking id, then sets
 * 30-second connect, read and write timeouts.
 */
package com.valvato.app.rosegal.http;

import com.fz.network.params.VpRequestParams;
import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.util.DeviceUtil;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.fenvatec.library.BaseApplication;

import app.utils.AppsFlyerHelper;

public class MyTextRequestParams extends VpRequestParams {

    /**
     * 30 * 1000 = 30000 ms, used for all three timeouts set in the constructor.
     */
    public static final int TIME_OUT_MILLIS = 30 * 1000;

    public MyTextRequestParams() {
        put("app", "1");
        put("lang", LocaleUtil.getLanguageCode());
        put("version", "7.0.8");
        put("country_code", LocaleUtil.getDefaultCountryCode());
        put("device_id", DeviceUtil.getDeviceId(RosegalApplication.getInstance2()));
        put("bts_unique_id", AppsFlyerHelper.getBtsUniqueId(BaseApplication.getAppContext()));
        // False here, while MessageParams passes true.
        setJsonParams(false);
        connectTimeoutMillis(TIME_OUT_MILLIS);
        readTimeoutMillis(TIME_OUT_MILLIS);
        writeTimeoutMillis(TIME_OUT_MILLIS);
    }

}
