/*
 * Shares one Gson with default settings, created when the class loads, through a static getter.
 */
package com.fz.gson;

import com.google.gson.Gson;

/**
 * 共享的 Gson 实例
 */
public final class GsonHolder {

    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
