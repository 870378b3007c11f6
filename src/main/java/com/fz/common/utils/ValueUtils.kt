/*
 * Static wrappers that expose the Any? conversion extensions to Java. The forms without a default
 * fall back to 0.0, 0, 0L or an empty string when a value cannot be converted.
 */
package com.fz.common.utils

object ValueUtils {
    @JvmStatic
    fun toDouble(any: Any?): Double {
        return any.toDouble()
    }

    @JvmStatic
    fun toDoubleOrDefault(any: Any?, defaultValue: Double): Double {
        return any.toDoubleOrDefault(defaultValue)
    }

    /**
     * A decimal string is truncated, so "3.9" gives 3.
     */
    @JvmStatic
    fun toInt(any: Any?): Int {
        return any.toInt()
    }

    @JvmStatic
    fun toIntOrDefault(any: Any?, defaultValue: Int): Int {
        return any.toIntOrDefault(defaultValue)
    }

    @JvmStatic
    fun toLong(any: Any?): Long {
        return any.toLong()
    }

    @JvmStatic
    fun toLongOrDefault(any: Any?, defaultValue: Long): Long {
        return any.toLongOrDefault(defaultValue)
    }

    @JvmStatic
    fun toText(any: Any?): String {
        return any.toText()
    }

    @JvmStatic
    fun toTextOrDefault(any: Any?, defaultValue: String): String {
        return any.toTextOrDefault(defaultValue)
    }
}
