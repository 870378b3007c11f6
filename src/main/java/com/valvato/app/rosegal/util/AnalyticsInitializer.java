/*
 * Sets up analytics once per process. It reads two group-setting switches and two A/B values, and
 * initializes GlaTracker with a GlaConfig when its switch is on. It then builds the channel list
 * and passes it, with the logging flags and app id, to AnalyticsManager.init. initUeTools is
 * separate: it launches UeToolsLauncher only outside the dev environment and only when an A/B flag
 * is "1".
 */
package com.valvato.app.rosegal.util;

import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.abtest.ABTestUtil;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.gla.GlaConfig;
import app.gla.GlaTracker;
import id.UeToolsLauncher;
import app.network.AppApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsInitializer {
    /**
     * Set before any setup work, so every later call to initTracking returns at once, even if the
     * first call threw partway through.
     */
    private static boolean initialized;

    public static void initTracking() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Each switch counts as on only when its stored value is exactly 1; the default 0 leaves
        // it off.
        boolean enableGla = GroupSettings.getValue("group_setting", "gla_switch", 0) == 1;
        boolean enableFacebook = GroupSettings.getValue("group_setting", "fb_switch", 0) == 1;
        RosegalApplication application = RosegalApplication.getInstance2();
        if (enableGla) {
            GlaTracker.getInstance().init(application, new GlaConfig.Builder()
                    .setApplication(application)
                    .setUserId(UserSessionHelper.getUserId())
                    .setChannel("")
                    .setUploadMode(0)
                    .setTimerInterval(10L)
                    .setDebug(false)
                    .setAppKey("10.32.1.78888")
                    .build());
        }
        // The first two channels are always present. With both switches at 1 the list becomes
        // [firebase, appsflyer, gla, fb].
        List<String> trackingTypes = new ArrayList<>(Arrays.asList("firebase", "appsflyer"));
        if (enableGla) {
            trackingTypes.add("gla");
        }
        if (enableFacebook) {
            trackingTypes.add("fb");
        }
        // Logging is enabled in the dev environment, or elsewhere when this A/B value is exactly
        // "1"; the default "0" leaves it off outside dev.
        String tcpOn = ABTestUtil.getInstance().getValue("is_open_tracking", "0");
        AnalyticsManager.init(new AppConfig.AppConfigBuilder().setApplication(application)
                .setVerbose(!AppApi.getInstance().isDevEnvironment())
                .setLogEnabled((AppApi.getInstance().isDevEnvironment() || ("1".equals(tcpOn))))
                .setProcessName("rosegal")
                .setChannels(trackingTypes)
                .setConfig(new AnalyticsLogger())
                .setAppId(ABTestUtil.getInstance().getValue("log_tag", "rg")).build());
    }

    public static void initUeTools() {
        if (!AppApi.getInstance().isDevEnvironment() && "1".equals(ABTestUtil.getInstance().getValue("bts_ue_tools", "0"))) {
            UeToolsLauncher.launch();
        }
    }
}
