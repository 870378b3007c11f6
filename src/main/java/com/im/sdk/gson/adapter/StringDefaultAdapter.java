/*
 * Reads any JSON element into a Java string, keeping arrays and objects as their JSON text instead
 * of failing on them.
 */
package com.im.sdk.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringDefaultAdapter implements JsonDeserializer<String>, JsonSerializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String str = null;
        try {
            if (null == json)
                return str;
            // Nested arrays and objects become compact JSON text, so {"a":1} arrives as the string
            // {"a":1}; primitives go through getAsString, turning 12 into "12" and true into
            // "true".
            if (json.isJsonArray()) {
                str = json.getAsJsonArray().toString();
            }else if (json.isJsonObject()) {
                str = json.getAsJsonObject().toString();
            }else {
                str = json.getAsString();
            }
        }catch (Exception e){
            // A JSON null ends up here because its getAsString throws; the result then stays null.
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        return null;
    }
}
