package com.im.sdk.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical LinearLayoutManager whose scrolling can be switched off for lists nested in a sheet.
 */
class CustomLinearLayoutManager @JvmOverloads constructor(context: Context, private var scrollEnabled: Boolean = true) :
    LinearLayoutManager(context) {

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()
}
