/*
 * Creates Retrofit service proxies for one base URL, with Gson parsing dates in the compact
 * yyyyMMdd'T'HHmmssZ form.
 */
package com.tordetor.data.http

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitServiceFactory(baseUrl: String) {

    private var retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyyMMdd'T'HHmmssZ").create()))
            .baseUrl(baseUrl)

    fun <S> createService(serviceClass: Class<S>, httpClient: BaseHttpClient): S {
        // The builder is shared, so each call replaces its client, while services built earlier
        // keep the client they were built with.
        retrofitBuilder.client(httpClient.client)
        val retrofit = retrofitBuilder.build()
        return retrofit.create(serviceClass)
    }
}
