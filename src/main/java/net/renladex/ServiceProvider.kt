/*
 * Creates Retrofit service interfaces through a RetrofitClient that can be replaced. The secondary
 * constructor builds that client from an OkHttp client, a base URL and optional adapter and
 * converter factories.
 */
package net.renladex

import com.fz.network.RetrofitClient
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter

open class ServiceProvider protected constructor(client: RetrofitClient) {

    protected constructor(httpClient: OkHttpClient, baseUrl: String, adapterFactory: CallAdapter.Factory?, factory: Converter.Factory?) :
            this(RetrofitClient.Companion.builder().client(httpClient).callAdapterFactory(adapterFactory).converterFactory(factory).baseUrl(baseUrl).build())

    private var client: RetrofitClient = client

    init {
        setClient(client)
    }


    open fun <T> createService(clazz: Class<T>): T {
        return client.create(clazz)
    }

    open fun <T> createServiceForHost(host: String, clazz: Class<T>): T {
        return client.createForHost(host, clazz)
    }

    /**
     * Changes which client later createService calls use; services already created keep the client
     * they were made with.
     */
    fun setClient(client: RetrofitClient) {
        this.client = client
    }
}
