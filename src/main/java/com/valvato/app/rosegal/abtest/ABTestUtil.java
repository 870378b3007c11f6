package com.valvato.app.rosegal.abtest;

import com.valvato.app.rosegal.util.GroupSettings;

/**
 * A/B test switches by key. A value set for a key (group "group_abtest") wins; a key that was never
 * set gives the caller's default, so every experiment falls back to its control value.
 */
public class ABTestUtil {

    private static final String GROUP = "group_abtest";

    private static volatile ABTestUtil instance;

    public static ABTestUtil getInstance() {
        if (instance == null) {
            synchronized (ABTestUtil.class) {
                if (instance == null) {
                    instance = new ABTestUtil();
                }
            }
        }
        return instance;
    }

    private ABTestUtil() {
    }

    public String getValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int getValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        String value = GroupSettings.getValue(GROUP, key, (String) null);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The policy the server assigned, unless one is set locally for the key.
     */
    public String getPolicy(String key, String serverPolicy) {
        return getString(key, serverPolicy);
    }
}
