/*
 * Builds an OkHttp client with 5-second read and connect timeouts, leaving the write timeout at
 * OkHttp's default. Extra interceptors follow DefaultInterceptor from the base class, and the TLS
 * 1.2 step runs just before build.
 */
package com.tordetor.data.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * Uses the same timeouts and steps as WHHttpClient.
 */
class CEHttpClient(trustAll: Boolean, interceptors: List<Interceptor>?,
                              logger: HttpLoggingInterceptor.Logger)
    : BaseHttpClient(trustAll, logger) {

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
