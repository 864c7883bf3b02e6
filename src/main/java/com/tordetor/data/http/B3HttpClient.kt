/*
 * Builds an OkHttp client with 60-second read and connect timeouts on top of the base builder. The
 * base constructor runs first, so DefaultInterceptor comes before the given interceptors, and the
 * TLS 1.2 step is applied last, just before build.
 */
package com.tordetor.data.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class B3HttpClient(trustAll: Boolean, interceptors: List<Interceptor>?,
                            logger: HttpLoggingInterceptor.Logger)
    : BaseHttpClient(trustAll, logger) {

    override val client: OkHttpClient

    init {
        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.connectTimeout(60, TimeUnit.SECONDS)
        interceptors?.let {
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
        }
        enableTls12OnPreLollipop(builder)
        client = builder.build()
    }
}
