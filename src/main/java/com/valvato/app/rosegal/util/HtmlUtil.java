/*
 * Parses an HTML string into a Spanned, using the legacy-mode overload on Android N and later and
 * the single-argument form on older versions.
 */
package com.valvato.app.rosegal.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    /**
     * fromHtml(source) is deprecated with Android 7.0
     * Above 7.0, fromHtml(source,Html.FROM_HTML_MODE_LEGACY)
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String source) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }
}
