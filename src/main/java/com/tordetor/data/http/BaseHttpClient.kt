/*
 * Holds one OkHttpClient.Builder that subclasses configure in their own init blocks and then build
 * into client. The base init runs before any subclass init, so DefaultInterceptor is the first
 * interceptor in every subclass shown. Both helper methods change the given builder in place and
 * return it. One installs platform-default certificate and hostname checks through its own
 * SSLContext, and the other adds TLS 1.2 settings on API 19–20 only.
 */
package com.tordetor.data.http

import android.os.Build
import com.tordetor.data.network.interceptors.DefaultInterceptor
import com.tordetor.data.core.network.tls.Tls12SocketFactory
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

abstract class BaseHttpClient(trustAll: Boolean, logger: HttpLoggingInterceptor.Logger) {

    /**
     * Subclasses must finish configuring this before calling build, because later changes do not
     * reach a client that is already built.
     */
    val builder: OkHttpClient.Builder = OkHttpClient.Builder()

    abstract val client: OkHttpClient

    private class TrustAllManager : X509TrustManager {

        /**
         * Every check and the issuer list come from this platform trust manager.
         */
        private val delegate: X509TrustManager = platformTrustManager()

        override fun checkClientTrusted(chain: Array<X509Certificate?>, authType: String) {
            delegate.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate?>, authType: String) {
            delegate.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate?> {
            // Copies the delegate's issuers into a new array with nullable elements.
            return arrayOf<X509Certificate?>(*delegate.acceptedIssuers)
        }

        private fun platformTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trusted certificates;
            // first() throws if no X509TrustManager is offered, and trustAllCertificates wraps
            // that exception.
            factory.init(null as KeyStore?)
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }
    }

    private class AllowAllHostnameVerifier : HostnameVerifier {

        override fun verify(hostname: String, session: SSLSession): Boolean {
            // Looks up the default HttpsURLConnection verifier on each call and returns its
            // answer.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    /**
     * Checks server certificates and host names against the platform defaults.
     */
    fun trustAllCertificates(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        try {
            // The manager is built first, so a failure there leaves the builder unchanged; any
            // exception reaches the caller as a RuntimeException.
            val trustAll = TrustAllManager()
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf(trustAll), SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            builder.sslSocketFactory(sslSocketFactory, trustAll)
            builder.hostnameVerifier(AllowAllHostnameVerifier())
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
        return builder
    }

    /**
     * Enables TLS 1.2 on API levels 19 and 20.
     */
    fun enableTls12OnPreLollipop(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Only KITKAT (19) and KITKAT_WATCH (20) match; on any other level the builder is returned
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                val sc = SSLContext.getInstance("TLS")
                // Null arguments select the default key managers, trust managers and random
                // source.
                sc.init(null, null, null)
                val sslSocketFactory = sc.socketFactory
                // When this runs after trustAllCertificates, it replaces the socket factory set
                // there.
                builder.sslSocketFactory(Tls12SocketFactory(sslSocketFactory))
                // Specs are offered in list order: a TLS 1.2-only modern spec, then the compatible
                // fallback, then cleartext so plain http URLs still work.
                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build()
                val specs = ArrayList<ConnectionSpec>()
                specs.add(cs)
                specs.add(ConnectionSpec.COMPATIBLE_TLS)
                specs.add(ConnectionSpec.CLEARTEXT)
                builder.connectionSpecs(specs)
            } catch (exc: Exception) {
                // A failure is only printed, and any settings applied before it stay on the
                // builder.
                exc.printStackTrace()
            }
        }

        return builder
    }

    init {
        val interceptor = HttpLoggingInterceptor(logger)
        builder.addInterceptor(DefaultInterceptor())
    }
}
