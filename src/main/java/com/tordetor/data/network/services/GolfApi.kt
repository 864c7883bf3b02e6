/*
 * Declares golf endpoints for one card, addressed by a String id in the path, and for the list of
 * golf coupons decoded as EventCards.
 */
package com.tordetor.data.network.services

import app.model.sport.coupon.card.EventCard
import retrofit2.http.GET
import retrofit2.http.Path

interface GolfApi {

    @GET("mobile-app/golf/v1/card/{cardId}")
    suspend fun getGolfCard(
        @Path("cardId") cardId: String
    ): EventCard

    @GET("mobile-app/golf/v1/coupons")
    suspend fun getGolfCoupons(): List<EventCard>
}
