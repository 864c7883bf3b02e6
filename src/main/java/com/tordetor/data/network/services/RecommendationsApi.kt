/*
 * Declares recommendation calls: a POST with a CategoryGroupRequest body and a GET with no body on
 * the same path, both decoding RecommendedContent. A third call looks up one tip by the id in its
 * path.
 */
package com.tordetor.data.network.services

import app.bet.recommended.RecommendedContent
import app.bet.recommended.RecommendedTipDetails
import com.tordetor.data.request.CategoryGroupRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface RecommendationsApi {
    @POST("mobile-app/v2/recommendations")
    suspend fun postRecommendations(@Body request: CategoryGroupRequest): RecommendedContent

    @GET("mobile-app/v2/recommendations")
    suspend fun getRecommendations(): RecommendedContent

    @GET("mobile-app/v1/tip/{tipId}")
    suspend fun getTip(@Path("tipId") tipId: Long): RecommendedTipDetails
}
