/*
 * Null-safe success checks for ApiResponse. A null response, or an isSuccess result that is not
 * true, counts as failure.
 */
@file:JvmName("RequestResultUtils")
@file:JvmMultifileClass

package com.fz.common.utils

import app.galvinex.bean.ApiResponse

/**
 * 判断请求结果是否成功（扩展函数）。
 */
fun ApiResponse<*>?.isSuccessful(): Boolean {
    return this?.isSuccess() == true
}

/**
 * 判断请求结果是否成功并可选择显示提示信息（扩展函数）。
 */
fun ApiResponse<*>?.isSuccessfulWithToast(showToast: Boolean): Boolean {
    return this?.isSuccess() == true
}
