/*
 * Both calls hit the same endpoint, and tipsterIds narrows it to one tipster.
 */
package com.tordetor.data.network.services

import com.tordetor.data.tipster.model.TipsterData
import retrofit2.http.GET
import retrofit2.http.Query

interface TipsterService {

    /**
     * Sends no tipsterIds filter.
     */
    @GET("mobile-app/v1/tipsters")
    suspend fun getTipsters(): List<TipsterData>

    /**
     * An unknown id gives an empty list.
     */
    @GET("mobile-app/v1/tipsters")
    suspend fun getTipster(@Query("tipsterIds") id: Long): List<TipsterData>
}
