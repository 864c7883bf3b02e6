/*
 * Declares a GET that decodes the promoted-offers list straight into PromotedOffer, and a POST
 * that sends a BannersRequest body to fetch Banners.
 */
package com.tordetor.data.network.services

import app.banner.Banners
import com.tordetor.domain.model.promo.PromotedOffer
import com.tordetor.data.remote.BannersRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PromotedOffersApi {
    @GET("mobile-app/v1/promoted-offers")
    suspend fun getPromotedOffers(): List<PromotedOffer>

    @POST("mobile-app/v2/banners")
    suspend fun getBanners(@Body request: BannersRequest): Banners
}
