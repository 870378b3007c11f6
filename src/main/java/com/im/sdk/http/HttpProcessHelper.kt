/*
 * Gives one shared HTTP entry point whose request methods each forward unchanged to a swappable
 * IHttpProcess, which is OkHttpProcess by default. The single instance lives in the nested
 * Internal object and is reached through instance. createProcessor and setProcessor replace its
 * processor. Each call reads the processor field when it runs, so a swap affects only requests
 * made afterwards.
 */
package com.im.sdk.http

/**
 * Implementing IHttpProcess lets callers hold this helper anywhere a processor is expected.
 */
class HttpProcessHelper private constructor() : IHttpProcess {
    //http代理操作类
    private var processor: IHttpProcess = OkHttpProcess()

    companion object {
        /**
         * 创建处理器
         *
         * @param process 处理器
         */
        @JvmStatic
        fun createProcessor(process: IHttpProcess) {
            // Same as setProcessor, exposed as a static method for Java callers.
            setProcessor(process)
        }

        @JvmStatic
        val instance: HttpProcessHelper
            get() = Internal.helper

        fun setProcessor(httpProcess: IHttpProcess) {
            Internal.helper.processor = httpProcess
        }
    }

    object Internal {
        /**
         * Built when Internal is first accessed, by JVM class initialization, so the default
         * OkHttpProcess is created then.
         */
        var helper = HttpProcessHelper()
    }

    override fun get(url: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback) {
        processor.get(url, params, headers, callback)
    }

    override fun getSync(url: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback) {
        processor.getSync(url, params, headers, callback)
    }

    override fun post(url: String, mediaType: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback) {
        processor.post(url, mediaType, params, headers, callback)
    }

    override fun postSync(url: String, mediaType: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback) {
        processor.postSync(url, mediaType, params, headers, callback)
    }

    override fun uploadFile(url: String, mediaType: String, params: Map<String, *>, headers: Map<String, String>?, callback: IHttpCallback) {
        processor.uploadFile(url, mediaType, params, headers, callback)
    }

    override fun get(url: String, params: Map<String, *>, callback: IHttpCallback) {
        processor.get(url, params, callback)
    }

    override fun getSync(url: String, params: Map<String, *>, callback: IHttpCallback) {
        processor.getSync(url, params, callback)
    }

    /**
     * Unlike the other overloads, this post takes any params object and requires non-null headers.
     */
    override fun post(url: String, mediaType: String, params: Any, headers: Map<String, String>, callback: IHttpCallback) {
        processor.post(url, mediaType, params, headers, callback)
    }

    override fun postSync(url: String, mediaType: String, params: Map<String, *>, callback: IHttpCallback) {
        processor.postSync(url, mediaType, params, callback)
    }

    override fun uploadFile(url: String, mediaType: String, params: Map<String, *>, callback: IHttpCallback) {
        processor.uploadFile(url, mediaType, params, callback)
    }

    override fun post(url: String, mediaType: String, params: Map<String, *>, callback: IHttpCallback) {
        processor.post(url, mediaType, params, callback)
    }
}
