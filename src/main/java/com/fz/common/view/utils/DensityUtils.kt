@file:JvmName("DensityUtil")
@file:JvmMultifileClass

package com.fz.common.view.utils

import android.content.Context
import android.content.res.Resources
import com.fz.common.utils.getContext
import com.fz.common.utils.logErrorAndReturnInt
import kotlin.math.roundToInt

/**
 * 将dp值转换为浮点型像素值（扩展函数）。
 */
fun Resources?.dpFloatToPx(dpValue: Float): Float {
    // Null resources give density 0, so any nonzero dp returns 0. For example, 10dp at density 2
    // gives 20.
    return if (dpValue == 0f) 0F else dpValue * (this?.displayMetrics?.density ?: 0f)
}

/**
 * 将dp值转换为整型像素值（扩展函数）。
 */
fun Resources?.dpToPx(dpValue: Int): Int {
    // 10dp at density 2 becomes 20.0, which rounds to 20.
    return dpFloatToPx(dpValue.toFloat()).roundToInt()
}

/**
 * 将dp值转换为像素值（扩展函数）。
 */
fun Any?.dip2px(dpValue: Int): Int {
    // Without a context, an error is logged and 0 is returned.
    val context = getContext() ?: return logErrorAndReturnInt(0) { "Context not found." }
    return dip2px(context, dpValue)
}


/**
 * 将dp值转换为像素值（扩展函数）。
 */
fun Any?.dip2px(context: Context, dpValue: Int): Int {
    return dip2px(context.resources, dpValue)
}

/**
 * 将dp值转换为像素值（扩展函数）。
 */
fun Any?.dip2px(resources: Resources, dpValue: Int): Int {
    return resources.dpToPx(dpValue)
}
