/*
 * Maps JSON text onto a class, or onto a list of a class, with the shared Gson instance; any parse
 * error is printed and returned as null.
 */
package com.valvato.app.rosegal.util.Json;

import com.fz.gson.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 通用 JSON 映射：按字段名把 JSON 文本转成对象；文本无效时返回 null
 */
public class HandlerJson {

    public static Object fromJson(Class<?> clazz, String json) {
        try {
            return GsonHolder.getGson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            // getParameterized builds List<clazz>, so the elements become clazz instances and not
            // generic maps.
            return GsonHolder.getGson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
