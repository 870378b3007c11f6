/*
 * Builds Retrofit service proxies that share one OkHttpClient, one converter factory and an
 * optional call adapter factory, caching one Retrofit per host string. create uses the base URL
 * from the builder, and createForHost uses any other host.
 */
package com.fz.network

import com.google.gson.Gson
import net.renladex.GsonConverterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates Retrofit services on one OkHttpClient, one Retrofit per host. Without a converter
 * factory, responses go through the Gson converter, which hands String results over as text.
 */
class RetrofitClient private constructor(builder: Builder) {
    private val client: OkHttpClient = builder.client ?: OkHttpClient()
    /**
     * build throws here when no base URL was set; a missing client instead falls back to a new
     * default OkHttpClient.
     */
    private val baseUrl: String = builder.baseUrl ?: throw IllegalStateException("baseUrl == null")
    private val callAdapterFactory: CallAdapter.Factory? = builder.callAdapterFactory
    private val converterFactory: Converter.Factory =
            builder.converterFactory ?: GsonConverterFactory.create(Gson(), "application/json; charset=UTF-8".toMediaType())
    /**
     * Keys are exact strings, so two spellings of one host get separate Retrofit instances.
     */
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    fun <T> create(clazz: Class<T>): T = createForHost(baseUrl, clazz)

    fun <T> createForHost(host: String, clazz: Class<T>): T {
        // Retrofit's baseUrl rejects a URL whose path does not end in '/', so such a host throws
        // on its first call here and is not cached.
        val retrofit = retrofits.getOrPut(host) {
            val builder = Retrofit.Builder().client(client).baseUrl(host).addConverterFactory(converterFactory)
            callAdapterFactory?.let { builder.addCallAdapterFactory(it) }
            builder.build()
        }
        // Each call returns a new service proxy; only the Retrofit is reused.
        return retrofit.create(clazz)
    }

    class Builder {
        internal var client: OkHttpClient? = null
        internal var baseUrl: String? = null
        internal var callAdapterFactory: CallAdapter.Factory? = null
        internal var converterFactory: Converter.Factory? = null

        fun client(client: OkHttpClient) = apply { this.client = client }

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun callAdapterFactory(factory: CallAdapter.Factory?) = apply { this.callAdapterFactory = factory }

        fun converterFactory(factory: Converter.Factory?) = apply { this.converterFactory = factory }

        fun build() = RetrofitClient(this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
