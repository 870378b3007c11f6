/*
 * OkHttp interceptor that passes each request through unchanged. Above level 0 it logs the method,
 * URL, status and elapsed milliseconds.
 */
package com.im.sdk.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each IM HTTP exchange: level 0 nothing, 1 the request line and status, 2 also the bodies.
 */
class NetLoggingInterceptor(private val level: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level <= 0) return chain.proceed(request)
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = (System.nanoTime() - start) / 1_000_000
        Log.d(TAG, "${request.method} ${request.url} -> ${response.code} (${tookMs}ms)")
        if (level >= 2) {
            // peekBody copies at most 64 KiB, so the body handed back to the caller stays unread.
            // Longer bodies are cut short in the log.
            Log.d(TAG, "response: " + response.peekBody(64 * 1024).string())
        }
        return response
    }

    companion object {
        private const val TAG = "NetLoggingInterceptor"
    }
}
