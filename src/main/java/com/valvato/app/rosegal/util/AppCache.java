/*
 * Keeps push tokens and the last push bean as strings in one CacheManager group, with the bean
 * stored as Gson JSON under a fixed key. Tokens and the bean share that group, so a token saved
 * under the bean's key replaces the bean, and each savePushBean replaces the previous one.
 */
package com.valvato.app.rosegal.util;

import com.fz.gson.GsonProvider;
import com.valvato.app.rosegal.entitys.PushBean;

import cache.CacheManager;

/**
 * 推送相关的本地缓存：各推送渠道的 token，以及最近一次打开的推送来源（用于下单归因）
 */
public class AppCache {
    private static final String GROUP_PUSH = "group_push";
    private static final String KEY_PUSH_BEAN = "push_bean";

    public static void savePushToken(String key, String token) {
        CacheManager.put(GROUP_PUSH, key, token);
    }

    public static String readPushToken(String key) {
        // A token that was never saved reads as an empty string.
        return CacheManager.get(GROUP_PUSH, key, "");
    }

    public static void savePushBean(PushBean bean) {
        CacheManager.put(GROUP_PUSH, KEY_PUSH_BEAN, GsonProvider.getGson().toJson(bean));
    }

    /**
     * Never null: with nothing saved an empty bean comes back.
     */
    public static PushBean getPushBean() {
        String json = CacheManager.get(GROUP_PUSH, KEY_PUSH_BEAN, "");
        PushBean bean = StringUtils.isEmpty(json) ? null : GsonProvider.getGson().fromJson(json, PushBean.class);
        // A bean saved as null is written as the JSON text "null", which Gson reads back as null,
        // so the caller still gets an empty bean.
        return bean == null ? new PushBean() : bean;
    }
}
