package com.valvato.hqpay.utils;

import android.content.Context;

/**
 * Texts of the payment SDK looked up by name, so a host app can override them.
 */
public class ResourceUtils {

    public static String getString(Context context, String name) {
        return getString(context, name, 0);
    }

    /**
     * A name that is not a string resource gives the default text, or "" without one.
     */
    public static String getString(Context context, String name, int defaultId) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) id = defaultId;
        return id == 0 ? "" : context.getString(id);
    }

    public static String getStringByName(Context context, String name) {
        return getString(context, name);
    }
}
