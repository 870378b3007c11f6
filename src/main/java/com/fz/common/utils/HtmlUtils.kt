/*
 * Java-facing static wrapper around String?.fromHtml. A null input gives an empty Spanned.
 */
package com.fz.common.utils

import android.text.Spanned

object HtmlUtils {
    @JvmStatic
    fun toSpanned(html: String?): Spanned {
        return html.fromHtml()
    }
}
