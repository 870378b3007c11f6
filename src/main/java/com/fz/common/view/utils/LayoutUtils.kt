package com.fz.common.view.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates an item layout for a parent without attaching it.
 */
object LayoutUtils {
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutResId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
}
