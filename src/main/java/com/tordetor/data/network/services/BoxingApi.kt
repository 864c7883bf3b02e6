/*
 * Declares a single GET that fetches the boxing coupon as one EventCard.
 */
package com.tordetor.data.network.services

import app.model.sport.coupon.card.EventCard
import retrofit2.http.GET

interface BoxingApi {

    @GET("mobile-app/boxing/v1/coupon")
    suspend fun getBoxingCoupon(): EventCard
}
