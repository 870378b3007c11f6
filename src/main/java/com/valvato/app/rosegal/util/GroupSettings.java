/*
 * Static helpers over CacheManager storage, where entries live in named groups and "group_def" is
 * the default group. When CacheManager throws, the stack trace is printed, reads return the
 * caller's default and writes store nothing.
 */
package com.valvato.app.rosegal.util;

import io.reactivex.Flowable;

import cache.CacheManager;

public class GroupSettings {

    /**
     * Returns null, not a Flowable, if observe throws, so callers must check before subscribing.
     * Version 0 is passed.
     */
    public static <T> Flowable<Boolean> queryDefault(String key, T defaultValue) {
        try {
            return CacheManager.observe("group_def", key, 0, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> Flowable<Boolean> queryInGroup(String group, String key, T defaultValue) {
        try {
            return CacheManager.observe(group, key, 0, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> void storeValue(String group, String key, int version, T value) {
        try {
            CacheManager.put(group, key, version, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getDefault and saveDefault are the group_def shortcuts of getValue and putValue.
     */
    public static <T> T getDefault(String key, T defaultValue) {
        return getValue("group_def", key, defaultValue);
    }

    public static <T> T getValue(String group, String key, T defaultValue) {
        try {
            return CacheManager.get(group, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * The int default autoboxes, so T is inferred as Integer and the result unboxes on return.
     */
    public static int getInteger(String group, String key, int defaultValue) {
        return getValue(group, key, defaultValue);
    }

    public static <T> T hgetOne2(String group, String key, T defaultValue) {
        return getValue(group, key, defaultValue);
    }

    /**
     * putValue and saveDefault always store with version 0; only storeValue takes an explicit
     * version.
     */
    public static <T> void putValue(String group, String key, T value) {
        storeValue(group, key, 0, value);
    }

    public static <T> void saveDefault(String key, T value) {
        storeValue("group_def", key, 0, value);
    }
}
