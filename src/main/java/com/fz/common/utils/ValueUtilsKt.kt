/*
 * Converts any value to Double, Int, Long or String, with a fallback default. Numbers convert
 * directly and strings are parsed. Any other value is first turned into text via toTextOrDefault
 * and then parsed, so the text of a TextView or EditText can be read as a number.
 */
package com.fz.common.utils

import android.widget.EditText
import android.widget.TextView

/**
 * 任意类型统一转Double类型。
 */
fun Any?.toDouble(): Double {
    return toDoubleOrDefault(0.0)
}

/**
 * 任意类型统一转Double类型，可传默认值。
 */
fun Any?.toDoubleOrDefault(defaultValue: Double): Double {
    return if (this is Double) this
    else if (this is Number) this.toDouble()
    else if (this is String) {
        try {
            // Any exception from parsing the string returns defaultValue.
            return java.lang.Double.valueOf(this)
        } catch (tr: Exception) {
        }
        return defaultValue
    } else {
        try {
            // null becomes "" through toText, which fails to parse and gives defaultValue.
            return java.lang.Double.valueOf(this.toText())
        } catch (tr: NumberFormatException) {
            return defaultValue
        }
    }
}

/**
 * 任意类型统一转Int类型。
 */
fun Any?.toInt(): Int {
    return toIntOrDefault(0)
}

/**
 * 任意类型统一转Int类型，可传默认值。
 */
fun Any?.toIntOrDefault(defaultValue: Int): Int {
    return if (this is Int) this
    else if (this is Number) this.toInt()
    else if (this is String) {
        try {
            // Strings are parsed as Double and then truncated, so "12.7" gives 12 and "1e3" gives
            // 1000. Values beyond Int range clamp to Int.MAX_VALUE or Int.MIN_VALUE.
            return java.lang.Double.valueOf(this).toInt()
        } catch (tr: Exception) {
        }
        return defaultValue
    } else {
        try {
            // Non-string values must parse as a whole integer, so a TextView showing "1.5" gives
            // defaultValue, whereas the String "1.5" gives 1.
            return java.lang.Integer.valueOf(this.toText())
        } catch (tr: NumberFormatException) {
            return defaultValue
        }
    }
}

/**
 * 任意类型统一转Long类型。
 */
fun Any?.toLong(): Long {
    return toLongOrDefault(0L)
}

/**
 * 任意类型统一转Long类型，可传默认值。
 */
fun Any?.toLongOrDefault(defaultValue: Long): Long {
    return if (this is Long) this
    else if (this is Number) this.toLong()
    else try {
        // Long parsing accepts only whole numbers, so "1.5" gives defaultValue. Unlike the Double
        // and Int forms, an exception other than NumberFormatException from a String is not caught
        // here.
        return if (this is String) java.lang.Long.valueOf(this)
        else java.lang.Long.valueOf(this.toText())
    } catch (tr: NumberFormatException) {
        return defaultValue
    }
}

/**
 * 任意类型统一转String类型。
 */
fun Any?.toText(): String {
    return toTextOrDefault("")
}

/**
 * 任意类型统一转String类型，可传默认值。
 */
fun Any?.toTextOrDefault(defaultValue: String): String {
    return when(this) {
        is String -> this
        is EditText -> this.text.toString()
        is TextView -> this.text.toString()
        // Only null uses defaultValue. An empty string is returned as is.
        null -> defaultValue
        else -> this.toString()
    }
}
