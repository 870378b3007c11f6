@file:JvmName("ContextExt")

package com.fz.common.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.annotation.ColorRes
import java.util.Locale

/**
 * 从任意对象（Context、View、Fragment、Dialog）取得 Context，取不到时为应用 Context。
 */
fun Any?.getContext(): Context? = ContextUtilsImpl.getContext2(this)

/**
 * 该语言是否从右向左书写。
 */
fun Locale?.isRtlLocale(): Boolean =
    this != null && TextUtils.getLayoutDirectionFromLocale(this) == View.LAYOUT_DIRECTION_RTL

/**
 * 颜色资源的值，取不到 Context 时为 0。
 */
fun Any?.getResourceInt(@ColorRes id: Int): Int = getColor(id)
