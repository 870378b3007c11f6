/*
 * Reads booleans by passing the element's string form to ParseUtil.toBoolean, and writes them back
 * as JSON boolean primitives.
 */
package com.im.sdk.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import app.utils.LogUtil;
import com.im.sdk.utils.ParseUtil;

import java.lang.reflect.Type;

public class BooleanDefaultAdapter implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Any exception, whether from reading the element as a string or from
            // ParseUtil.toBoolean, is logged and the value becomes false, so one bad field does
            // not abort parsing the whole object.
            return ParseUtil.toBoolean(json.getAsString());
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }
        return false;
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
