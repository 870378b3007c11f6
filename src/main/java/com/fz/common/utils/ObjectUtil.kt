/*
 * Receiver-style wrappers that delegate to ObjectUtils.isValid and ObjectUtils.firstNonNull.
 */
package com.fz.common.utils

fun Any?.isValid(): Boolean = ObjectUtils.isValid(this)

fun <T : Any> T.firstNonNull(lastDefault: T): T = ObjectUtils.firstNonNull(this, lastDefault)
