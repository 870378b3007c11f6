package com.fz.common.utils

import android.content.Context

/**
 * Value conversions of the chat: ids and numbers stored as text, and the loosely typed values of
 * Gson-parsed AI templates (String, Double or null) read as text.
 */
object MessageIdUtil {

    @JvmStatic
    fun asString(value: Any?): String? = value?.toString()

    /** Numbers stored as text back to int; 0 when empty or not a number ("2.0" gives 2). */
    @JvmStatic
    fun toInt(value: Any?): Int {
        return when (value) {
            null -> 0
            is Number -> value.toInt()
            else -> value.toString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() ?: 0 }
        }
    }

    /** Id of a received message that has none: its creation time. */
    @JvmStatic
    fun createMsgId(context: Context?, createTime: Long): String = createTime.toString()

    /** A position kept in a view tag, or the fallback. */
    @JvmStatic
    fun getPosition(owner: Any?, tag: Any?, fallback: Int): Int = if (tag is Int) tag else fallback

    @JvmStatic
    fun optString(context: Context?, value: Any?): String = toStringValue(value)

    @JvmStatic
    fun optStringOrRes(context: Context?, resContext: Context?, value: Any?, resId: Int): String =
        optStringOrRes(resContext ?: context, value, resId)
}

/** A template value as text; null gives "", a whole Double gives no ".0". */
fun toStringValue(value: Any?): String {
    return when (value) {
        null -> ""
        is Double -> if (value == Math.floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()
        is Float -> if (value == Math.floor(value.toDouble()).toFloat()) value.toLong().toString() else value.toString()
        else -> value.toString()
    }
}

fun optString(value: Any?): String = toStringValue(value)

/** The value as text, or the string resource when the value is empty. */
fun optStringOrRes(context: Context?, value: Any?, resId: Int): String {
    val text = toStringValue(value)
    return if (text.isEmpty() && context != null) context.getString(resId) else text
}

fun Context?.objectToString(value: Any?): String = toStringValue(value)
