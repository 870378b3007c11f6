package com.valvato.hqpay.utils;

/**
 * Process-wide switches of the payment SDK. HQPayConfig writes the test, log, Google Pay test and
 * user-agent values each time a config is built; the debug flags stay off in the app.
 */
public class AppConfig {
    public static String userAgent = "";
    public static boolean testEnv;
    public static boolean log;
    public static boolean googlePayTest;
    public static boolean debug;
    public static boolean isDebug;
    public static boolean DEBUG;
}
