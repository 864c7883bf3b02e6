/*
 * Declares offers-hub endpoints. Each one POSTs an OffersHubRequest body and decodes its own
 * response type.
 */
package com.tordetor.data.network.services

import com.tordetor.data.offers.BookmakerWallOffersResponse
import com.tordetor.data.offers.MyOffersResponse
import com.tordetor.data.offers.PromotedOffersResponse
import com.tordetor.data.offers.SignUpOffersResponse
import com.tordetor.data.remote.OffersHubRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface OffersHubApi {

    /**
     * postSignupOffers and postSignupAndPromotedOffers send the same body to the same path and
     * differ only in the type the response is decoded into.
     */
    @POST("mobile-app/offers-hub/v1/signup-and-promoted-offers")
    suspend fun postSignupOffers(@Body offersRequest: OffersHubRequest): PromotedOffersResponse

    @POST("mobile-app/offers-hub/v1/signup-and-promoted-offers")
    suspend fun postSignupAndPromotedOffers(@Body offersRequest: OffersHubRequest): SignUpOffersResponse

    @POST("mobile-app/offers-hub/v1/offers")
    suspend fun postOffers(@Body offersRequest: OffersHubRequest): MyOffersResponse

    @POST("mobile-app/offers-hub/v1/bookie-wall-offers")
    suspend fun postBookieWallOffers(@Body offersRequest: OffersHubRequest): BookmakerWallOffersResponse
}
