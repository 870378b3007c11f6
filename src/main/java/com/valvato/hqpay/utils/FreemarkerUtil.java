/*
 * Reads an HTML template from the app's assets and fills its ${key} placeholders from a map in one
 * left-to-right scan. The template name selects the asset path. The result is null when the asset
 * cannot be read.
 */
package com.valvato.hqpay.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Fills a page template of the SDK's assets: "klarna#airwallex" is hqpay/airwallex/klarna.html.
 * Each ${key} takes the map's value (an absent or null value gives "").
 */
public class FreemarkerUtil {

    public static String render(Context context, String template, Map<String, Object> values) {
        String[] parts = template.split("#");
        // Only the first two parts count, so "a#b#c" still opens hqpay/b/a.html; a name without
        // '#' opens hqpay/a.html.
        String path = "hqpay/" + (parts.length > 1 ? parts[1] + "/" : "") + parts[0] + ".html";
        String text;
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            // The bytes are decoded only after the whole file is read, so a multi-byte character
            // split across two reads stays intact.
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder result = new StringBuilder();
        int from = 0;
        int start;
        // from marks the first character not yet copied. Example: "a${x}b" with x=1 gives start=1
        // and end=4, appends "a" then "1", sets from=5, and the tail gives "a1b".
        while ((start = text.indexOf("${", from)) >= 0) {
            int end = text.indexOf('}', start);
            // An unclosed "${" stops the scan, and the final append copies it and the rest
            // unchanged.
            if (end < 0) break;
            result.append(text, from, start);
            Object value = values == null ? null : values.get(text.substring(start + 2, end));
            result.append(value == null ? "" : value);
            from = end + 1;
        }
        result.append(text.substring(from));
        return result.toString();
    }
}
