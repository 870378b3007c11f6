/*
 * Parses a nullable HTML string into a Spanned, choosing the framework call by API level.
 */
package com.fz.common.utils

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned

fun String?.fromHtml(): Spanned {
    if(this == null) return SpannableString("")
    // On API 24 and later, the flagged overload is used with legacy mode. Older versions use the
    // single-argument call.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }
    return Html.fromHtml(this)
}
