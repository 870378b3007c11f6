package com.valvato.app.rosegal.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shop API's JSON answers.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * The object of the text; an empty object when the text is empty or not a JSON object.
     */
    public static JSONObject parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * True when the answer's status is 0.
     */
    public static boolean isSuccess(String json) {
        return parse(json).optInt("status", -1) == 0;
    }
}
