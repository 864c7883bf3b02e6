/*
 * Builds an OkHttp client with 15-second write, read and connect timeouts. When trustAll is true,
 * it installs the base class's certificate and hostname checks before the TLS 1.2 step. On API
 * 19–20 that later step sets the socket factory again.
 */
package com.tordetor.data.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class TordetorHttpClient(trustAll: Boolean, interceptors: List<Interceptor>?,
                        logger: HttpLoggingInterceptor.Logger)
    : BaseHttpClient(trustAll, logger) {

    override val client: OkHttpClient

    init {
        builder.writeTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(15, TimeUnit.SECONDS)
        builder.connectTimeout(15, TimeUnit.SECONDS)
        interceptors?.let {
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
        }
        if (trustAll) {
            try {
                trustAllCertificates(builder)
            } catch (e: RuntimeException) {
                // Keeps the default certificate checks
            }
        }
        enableTls12OnPreLollipop(builder)
        client = builder.build()
    }
}
