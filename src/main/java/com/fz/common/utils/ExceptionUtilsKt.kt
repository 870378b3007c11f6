/*
 * Renders a throwable's stack trace as text by printing it into an in-memory writer. A null
 * receiver yields a fixed message instead.
 */
@file:JvmName("ExceptionUtils")
@file:JvmMultifileClass

package com.fz.common.utils

import java.io.PrintWriter
import java.io.StringWriter

/**
 * 转换异常堆栈为字符串（扩展函数）。
 */
fun Throwable?.stackTraceToString(): String {
    if (this == null) return "未知错误。"
    val errors = StringWriter()
    val e = PrintWriter(errors)
    printStackTrace(e)
    return errors.toString()
}
