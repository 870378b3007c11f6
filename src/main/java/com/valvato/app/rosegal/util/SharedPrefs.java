/*
 * Thin static wrappers over CacheManager get and put. The group-taking methods pass the group
 * through, and the short get and put use the group_def group.
 */
package com.valvato.app.rosegal.util;

import cache.CacheManager;

/**
 * 按分组保存的本地设置，存储见 {@link CacheManager}。
 */
public class SharedPrefs extends CacheManager {
    private static final String GROUP_DEFAULT = "group_def";

    public static <T> T getValue(String group, String key, T defaultValue) {
        return get(group, key, defaultValue);
    }

    public static <T> T hgetOne2(String group, String key, T defaultValue) {
        return get(group, key, defaultValue);
    }

    public static <T> void queryInGroup(String group, String key, T value) {
        // Writes, like putInGroup, with an expiry argument of 0.
        put(group, key, 0, value);
    }

    public static <T> void putInGroup(String group, String key, T value) {
        put(group, key, 0, value);
    }

    /**
     * The only wrapper here that passes a caller-chosen expiry.
     */
    public static void saveInt(String group, String key, long expireSeconds, int value) {
        put(group, key, expireSeconds, value);
    }

    public static <T> T get(String key, T defaultValue) {
        return get(GROUP_DEFAULT, key, defaultValue);
    }

    public static <T> void put(String key, T value) {
        put(GROUP_DEFAULT, key, 0, value);
    }
}
