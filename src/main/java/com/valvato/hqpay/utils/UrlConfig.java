package com.valvato.hqpay.utils;

import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.config.HQPayManager;

/**
 * Addresses of the cashier API: the host of the order's SOA request URL.
 */
public class UrlConfig {

    public static String getBaseUrl() {
        HQPayConfig config = HQPayManager.getConfig();
        return config == null || config.soaDomain == null ? "" : config.soaDomain;
    }

    public static String getEventUrl() {
        return getBaseUrl() + "api/v1/event/report";
    }

    public static String getStartupUrl() {
        return getBaseUrl() + "api/v1/event/startup";
    }
}
