/*
 * Builds an OkHttp client with 5-second read and connect timeouts, while the write timeout keeps
 * OkHttp's default. The given interceptors run after DefaultInterceptor, and a null list adds
 * none. The TLS 1.2 settings are applied right before build.
 */
package com.tordetor.data.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class WHHttpClient(trustAll: Boolean, interceptors: List<Interceptor>?,
                             logger: HttpLoggingInterceptor.Logger) :
        BaseHttpClient(trustAll, logger) {

    override val client: OkHttpClient

    init {
        builder.readTimeout(5, TimeUnit.SECONDS)
        builder.connectTimeout(5, TimeUnit.SECONDS)

        interceptors?.let {
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
        }

        enableTls12OnPreLollipop(builder)
        client = builder.build()
    }
}
