/*
 * Null and emptiness checks for arbitrary objects, with a non-null fallback in firstNonNull.
 */
package com.fz.common.utils

/**
 * 对象判断工具。
 */
object ObjectUtils {
    /**
     * null、空字符串、空集合、空 Map 和空数组无效，其他对象有效。
     */
    @JvmStatic
    fun isValid(any: Any?): Boolean = when (any) {
        // Primitive arrays such as IntArray are not Array<*>, so an empty one reaches else and
        // counts as valid.
        null -> false
        is CharSequence -> any.isNotEmpty()
        is Collection<*> -> any.isNotEmpty()
        is Map<*, *> -> any.isNotEmpty()
        is Array<*> -> any.isNotEmpty()
        else -> true
    }

    @JvmStatic
    fun isNotNull(any: Any?): Boolean = any != null

    @JvmStatic
    fun <T : Any> firstNonNull(first: T?, lastDefault: T): T = first ?: lastDefault
}
