package com.dranetor.sdk.gla.http;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one GLA event; the reporter posts them as one flat JSON object (event_name at the
 * top level), the same text that is cached until the upload succeeds.
 */
public class GlaRequestParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public String getJsonParams() {
        return new JSONObject(params).toString();
    }

    public String getRequestJsonParams() {
        return getJsonParams();
    }
}
