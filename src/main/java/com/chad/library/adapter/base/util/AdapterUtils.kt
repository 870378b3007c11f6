package com.chad.library.adapter.base.util

import androidx.annotation.DimenRes
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Pixel size of a dimension resource, read through the adapter's context (the adapter must be
 * attached to its RecyclerView).
 */
fun BaseQuickAdapter<*, *>.getDimens(@DimenRes id: Int): Int {
    return context.resources.getDimensionPixelSize(id)
}
