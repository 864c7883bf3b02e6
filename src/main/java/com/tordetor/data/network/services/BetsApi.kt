/*
 * Declares bet search endpoints for counts per bet type, a paged search and the subevent
 * hierarchy. Every filter is a nullable String, and Retrofit leaves a null query value out of the
 * URL, so passing null drops that filter from the request.
 */
package com.tordetor.data.network.services

import app.model.BetTypeCount
import app.model.BetsSearchResponse
import app.model.SubeventsHierarchyItem
import retrofit2.http.GET
import retrofit2.http.Query

interface BetsApi {

        @GET("mobile-app/v1/bets-count")
        suspend fun getBetsCount(
            @Query("categoryGroupIds") categoryGroupIds: String?,
            @Query("betTypeIds") betTypeIds: String?,
            @Query("bookmakerCodes") bookmakerCodes: String?,
            @Query("subeventIds") subeventIds:String?,
        ) : List<BetTypeCount>

        /**
         * offset, minimumOdds and size are non-null, so they are sent on every search, while each
         * null filter is omitted.
         */
        @GET("mobile-app/v1/bets-search")
        suspend fun searchBets(
            @Query("categoryGroupIds") categoryGroupIds: String?,
            @Query("betTypeIds") betTypeIds: String?,
            @Query("bookmakerCodes") bookmakerCodes: String?,
            @Query("eventIds") eventIds: String?,
            @Query("subeventIds") subeventIds: String?,
            @Query("offset") offset: Long,
            @Query("minimumOdds") minimumOdds: Double,
            @Query("size") size: Int,
        ) : BetsSearchResponse

        /**
         * Takes a single categoryGroupId, unlike the plural categoryGroupIds of the other two
         * calls.
         */
        @GET("mobile-app/v1/subevents-hierarchy")
        suspend fun getSubeventsHierarchy(
            @Query("categoryGroupId") categoryGroupId: String?,
            @Query("betTypeIds") betTypeIds: String?,
            @Query("bookmakerCodes") bookmakerCodes: String?,
            @Query("eventIds") eventIds: String?,
            @Query("subeventIds") subeventIds: String?,
        ) : List<SubeventsHierarchyItem>

}
