/*
 * Configures an OkHttp client in a fluent style. Some setters pass values straight to the wrapped
 * OkHttpClient.Builder, while other options are stored in fields. build() reads those stored
 * options to do four things: add a SharedPreferences-backed cookie jar, install a trust manager
 * over the supplied certificates, add interceptors in a fixed order, and raise the dispatcher
 * limits. Stored options take effect only in build(), so setters must come first.
 */
package app.network

import android.content.Context
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.Proxy
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * context is used only in build() for cookie persistence; every setter mutates builder in place,
 * so settings accumulate.
 */
class HttpClientBuilder(private var context: Context?, private val builder: OkHttpClient.Builder) {
    private var certificates: List<ByteArray>? = null
    private var firstInterceptor: Interceptor? = null
    private var lastInterceptor: Interceptor? = null
    private var cookieSpecs: List<CookieSpec>? = null
    private var cookies: List<ConfiguredCookie> = ArrayList()
    private val networkInterceptors: MutableList<Interceptor> = ArrayList()
    private var interceptors: MutableList<Interceptor>? = ArrayList()
    /**
     * Both limits reach the dispatcher only when greater than 1.
     */
    private var maxRequests = 128
    private var maxRequestsPerHost = 64
    private var retryOnFailure = true

    companion object {
        @JvmStatic
        fun from(context: Context?): HttpClientBuilder {
            return create(context)
        }

        /**
         * Stores the application context rather than the one given; a null context throws
         * NullPointerException here rather than in build().
         */
        fun create(context: Context?): HttpClientBuilder {
            if (context == null) {
                throw NullPointerException("context == null")
            }
            return HttpClientBuilder(context.applicationContext, OkHttpClient().newBuilder())
        }
    }

    /**
     * Loads each stream as an X.509 certificate into an empty key store (loaded with null), using
     * its list index as the alias. It then builds a TLS context from a trust manager over that
     * store and passes the result to sslSocketFactory. An IOException in the loop stops loading
     * but still installs the certificates read so far. Any other exception is printed and leaves
     * the TLS settings unchanged.
     */
    private fun installCertificates(inputStreams: List<InputStream>) {
        try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore.load(null)
            try {
                val size = inputStreams.size
                for (index in 0 until size) {
                    val inputStream = inputStreams[index]
                    keyStore.setCertificateEntry(index.toString(), certificateFactory.generateCertificate(inputStream))
                    inputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val sslContext = SSLContext.getInstance("TLS")
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            val trustManagers = trustManagerFactory.trustManagers
            sslContext.init(null, trustManagers, SecureRandom())
            // OkHttp needs an X509TrustManager alongside the socket factory, so the first trust
            // manager is cast to one.
            sslSocketFactory(sslContext.socketFactory, trustManagers[0] as X509TrustManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A timeout of zero or less becomes 20000 in the caller's unit: (0, MILLISECONDS) gives 20
     * seconds, but (0, SECONDS) gives 20000 seconds. The read and write timeouts follow the same
     * rule.
     */
    fun connectTimeout(timeout: Long, unit: TimeUnit): HttpClientBuilder {
        var l = 20000L
        if (timeout > 0) {
            l = timeout
        }
        this.builder.connectTimeout(l, unit)
        return this
    }

    /**
     * Null is ignored and keeps any earlier verifier; proxy and cookieJar treat null the same way.
     */
    fun hostnameVerifier(hostnameVerifier: HostnameVerifier?): HttpClientBuilder {
        if (hostnameVerifier != null) {
            this.builder.hostnameVerifier(hostnameVerifier)
        }
        return this
    }

    fun retryOnConnectionFailure(retryOnConnectionFailure: Boolean): HttpClientBuilder {
        this.retryOnFailure = retryOnConnectionFailure
        this.builder.retryOnConnectionFailure(retryOnConnectionFailure)
        return this
    }

    fun readTimeout(timeout: Long, unit: TimeUnit): HttpClientBuilder {
        var l = 20000L
        if (timeout > 0) {
            l = timeout
        }
        this.builder.readTimeout(l, unit)
        return this
    }

    fun writeTimeout(timeout: Long, unit: TimeUnit): HttpClientBuilder {
        var l = 20000L
        if (timeout > 0) {
            l = timeout
        }
        this.builder.writeTimeout(l, unit)
        return this
    }

    /**
     * Nothing changes unless both arguments are non-null.
     */
    fun sslSocketFactory(sslSocketFactory: SSLSocketFactory?, trustManager: X509TrustManager?): HttpClientBuilder {
        if (!(sslSocketFactory == null || trustManager == null)) {
            this.builder.sslSocketFactory(sslSocketFactory, trustManager)
        }
        return this
    }

    /**
     * A jar set here is replaced in build() whenever cookie persistence applies.
     */
    fun cookieJar(cookieJar: CookieJar?): HttpClientBuilder {
        if (cookieJar != null) {
            this.builder.cookieJar(cookieJar)
        }
        return this
    }

    /**
     * True when there is at least one configured cookie or at least one cookie spec.
     */
    fun shouldPersistCookies(): Boolean {
        if (cookies.isEmpty()) {
            val specs = cookieSpecs
            if (specs == null || specs.isEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the client from the configured options.
     *
     * @return a new [OkHttpClient]
     */
    fun build(): OkHttpClient {
        // Clearing first lets build() run again without adding the same interceptors twice.
        this.builder.interceptors().clear()
        this.builder.networkInterceptors().clear()
        // Persistence needs both a context and at least one cookie or spec.
        if (!(context == null || !shouldPersistCookies())) {
            // 创建一个基于SharedPreferences的持久化存储
            val cookiePersistor = SharedPrefsCookiePersistor(context)
            val cookieCache = SetCookieCache()
            fillCookieCache(cookieCache)
            this.builder.cookieJar(PersistentCookieJar(cookieCache, cookiePersistor))
        }
        if (!(certificates == null || certificates!!.isEmpty())) {
            try {
                val streams = ArrayList<InputStream>()
                for (bytes in certificates!!) {
                    streams.add(ByteArrayInputStream(bytes))
                }
                installCertificates(streams)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Application interceptors are added as firstInterceptor, then the addInterceptor list,
        // then lastInterceptor; network interceptors come after.
        if (firstInterceptor != null) {
            this.builder.addInterceptor(firstInterceptor!!)
        }
        if (interceptors != null && interceptors!!.size > 0) {
            for (interceptor in interceptors!!) {
                this.builder.addInterceptor(interceptor)
            }
        }
        if (lastInterceptor != null) {
            this.builder.addInterceptor(lastInterceptor!!)
        }
        if (networkInterceptors.size > 0) {
            for (networkInterceptor in networkInterceptors) {
                this.builder.addNetworkInterceptor(networkInterceptor)
            }
        }
        // Retry stays on unless retryOnConnectionFailure(false) was called.
        this.builder.retryOnConnectionFailure(retryOnFailure)
        val client = this.builder.build()
        // Limits apply to the built client's dispatcher; the defaults give 128 concurrent requests
        // and 64 per host.
        if (maxRequests > 1) {
            client.dispatcher.maxRequests = maxRequests
        }
        if (maxRequestsPerHost > 1) {
            client.dispatcher.maxRequestsPerHost = maxRequestsPerHost
        }
        return client
    }

    fun addInterceptor(interceptor: Interceptor?): HttpClientBuilder {
        if (interceptor != null) {
            interceptors!!.add(interceptor)
        }
        return this
    }

    fun proxy(proxy: Proxy?): HttpClientBuilder {
        if (proxy != null) {
            this.builder.proxy(proxy)
        }
        return this
    }

    /**
     * Gathers configured cookies whose persistent flag is set, plus cookies built from each
     * enabled spec, then adds them all to the cache in one addAll call.
     */
    fun fillCookieCache(cookieCache: CookieCache) {
        val cookieList: MutableList<Cookie> = ArrayList()
        if (cookies.isNotEmpty()) {
            for (configuredCookie in cookies) {
                // The cookie is read before the persistent check, so each configured cookie must
                // be set or the lateinit access throws.
                val cookie = configuredCookie.getCookie()
                if (configuredCookie.isPersistent()) {
                    cookieList.add(cookie)
                }
            }
        }
        if (cookieSpecs != null && cookieSpecs!!.size > 0) {
            for (cookieSpec in cookieSpecs!!) {
                if (cookieSpec.hasCookieFields()) {
                    val cookieFields = cookieSpec.getCookieFields()!!
                    val length = cookieFields.size
                    // Fields come in groups of four: domain, path, name, value
                    for (i in 0 until length step 4) {
                        val domain = cookieFields[i]
                        val path = cookieFields[i + 1]
                        val name = cookieFields[i + 2]
                        val value = cookieFields[i + 3]
                        val cookieBuilder = Cookie.Builder().path(path).name(name).value(value)
                        if (cookieSpec.isHostOnly()) {
                            cookieBuilder.hostOnlyDomain(domain)
                        } else {
                            cookieBuilder.domain(domain)
                        }
                        if (cookieSpec.isSecure()) {
                            cookieBuilder.secure()
                        }
                        // A disabled spec still builds its cookies, but none are kept.
                        if (cookieSpec.isEnabled()) {
                            cookieList.add(cookieBuilder.build())
                        }
                    }
                }
            }
        }
        cookieCache.addAll(cookieList)
    }

    /**
     * Holds cookie fields as a flat array, plus flags that apply to every cookie built from it;
     * all flags start false.
     */
    class CookieSpec {
        private var enabled = false
        private var cookieFields: Array<String>? = null
        private var hostOnly = false
        private var secure = false

        fun getCookieFields(): Array<String>? {
            return cookieFields
        }

        fun hasCookieFields(): Boolean {
            val fields = cookieFields
            return fields != null && fields.isNotEmpty()
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun isHostOnly(): Boolean {
            return hostOnly
        }

        fun isSecure(): Boolean {
            return secure
        }
    }

    /**
     * Pairs one cookie with the flag fillCookieCache uses to decide whether to keep it.
     */
    class ConfiguredCookie {
        private var persistent = false
        private lateinit var cookie: Cookie

        fun getCookie(): Cookie {
            return this.cookie
        }

        fun isPersistent(): Boolean {
            return this.persistent
        }
    }
}
