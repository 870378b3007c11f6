/*
 * Forwards an analytics event to LogUploader only outside the dev environment and only when the
 * A/B value "af_log_open" equals "1". The tag joins the "log_tag" value (default "rosegal") to the
 * event with an underscore, so event "open" becomes "rosegal_open".
 */
package com.valvato.app.rosegal.util;

import com.valvato.app.rosegal.abtest.ABTestUtil;

import app.settings.AppSettings;
import app.network.AppApi;
import app.network.crypto.LogUploader;

public class AnalyticsLogger implements AppSettings {
    @Override
    public void log(String event, String key, String value) {
        logEvent(event, key, value);
    }

    public void logEvent(String event, String key, String value) {
        if (AppApi.getInstance().isDevEnvironment()) {
            return;
        }
        final boolean logOpen = ABTestUtil.getInstance().getValue("af_log_open", "0").equals("1");
        final String tag = ABTestUtil.getInstance().getValue("log_tag", "rosegal") + "_" + event;
        if (logOpen) {
            LogUploader.getInstance().log(tag, key, value);
        }
    }
}
