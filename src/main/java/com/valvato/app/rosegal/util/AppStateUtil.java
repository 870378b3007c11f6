/*
 * Stores the current wall-clock time in milliseconds under one fixed cache group and key when a
 * push is shown; update only calls onPushShown.
 */
package com.valvato.app.rosegal.util;

import android.content.Context;

import cache.CacheManager;

/**
 * 应用状态：记录最近一次展示推送通知的时间
 */
public class AppStateUtil {

    public static void onPushShown(Context context) {
        CacheManager.put("group_app_state", "last_push_shown", System.currentTimeMillis());
    }

    public static void update(Context context) {
        onPushShown(context);
    }
}
