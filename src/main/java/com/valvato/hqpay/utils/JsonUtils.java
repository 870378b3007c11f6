package com.valvato.hqpay.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON text to the SDK's models; String asks for the text itself.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> type) {
        if (type == String.class) {
            return (T) json;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
