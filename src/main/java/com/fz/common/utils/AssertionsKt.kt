/*
 * Extension functions that log a lazily built message through Logger and then hand back a value
 * unchanged, so a logging call can sit inside a return expression. The Any? receiver forms ignore
 * their receiver and delegate to the value-receiver forms.
 */
package com.fz.common.utils

import logging.Logger

fun <T : Any?> T.logErrorAndReturn(lazyMessage: () -> Any?): T {
    // The message lambda runs on every call, before the value is returned. logErrorAndReturn and
    // logErrorAndReturnInt pass identical arguments, and logWarnAndReturn differs only in the
    // second one.
    Logger.log(6, 2, null, lazyMessage())
    return this
}

fun Int.logErrorAndReturnInt(lazyMessage: () -> Any?): Int {
    Logger.log(6, 2, null, lazyMessage())
    return this
}

fun <T : Any?> T.logWarnAndReturn(lazyMessage: () -> Any?): T {
    Logger.log(6, 5, null, lazyMessage())
    return this
}

fun <T : Any?> Any?.logErrorAndReturn(value: T, lazyMessage: () -> Any?): T = value.logErrorAndReturn(lazyMessage)

fun Any?.logErrorAndReturnInt(value: Int, lazyMessage: () -> Any?): Int = value.logErrorAndReturnInt(lazyMessage)

fun <T : Any?> Any?.logWarnAndReturn(value: T, lazyMessage: () -> Any?): T = value.logWarnAndReturn(lazyMessage)

/**
 * Same as logWarnAndReturn, but declared to return T?, so a null value comes back as null.
 */
fun <T : Any?> Any?.logWarnAndReturnNull(value: T?, lazyMessage: () -> Any?): T? = value.logWarnAndReturn(lazyMessage)
