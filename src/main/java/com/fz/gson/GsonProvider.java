/*
 * Gives out Gson that leaves HTML characters unescaped: getGson returns one shared instance, while
 * create and createDefaultGson build a fresh one on each call.
 */
package com.fz.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instances.
 */
public class GsonProvider {
    private static final Gson GSON = createDefaultGson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson create() {
        return createDefaultGson();
    }

    public static Gson createDefaultGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
