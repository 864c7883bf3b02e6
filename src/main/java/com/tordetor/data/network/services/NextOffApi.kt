/*
 * Declares race endpoints for next-off lists, race subevent details and most-backed bets. Suspend
 * methods return bodies, while the methods that return a Call leave execution to the caller.
 */
package com.tordetor.data.network.services

import app.betting.report.BetSelection
import app.race.model.RaceSubevent
import app.race.model.RaceSubeventList
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface NextOffApi {
    /**
     * Horse racing uses v3 of next-off while greyhounds use v1; both take the same size and
     * categories filter.
     */
    @GET("mobile-app/horse-racing/v3/next-off")
    suspend fun getHorseRacingNextOff(
        @Query("size") size: Int,
        @Query("categories") categoryGroupIds: String?
    ): List<RaceSubevent>

    @GET("mobile-app/greyhounds/v1/next-off")
    suspend fun getGreyhoundsNextOff(
        @Query("size") size: Int,
        @Query("categories") categoryGroupIds: String?
    ): List<RaceSubevent>

    /**
     * subeventIds fills a single path segment, so the caller must combine several ids into that
     * one String.
     */
    @GET("mobile-app/{raceType}/v1/subevents/{subeventIDs}")
    suspend fun getRaceSubeventsInfo(
        @Path("raceType") raceType: String,
        @Path("subeventIDs") subeventIds: String
    ): RaceSubeventList

    /**
     * Same request as getRaceSubeventsInfo and RacingApi.getRaceSubevents, returned as a Call
     * instead of suspending.
     */
    @GET("mobile-app/{raceType}/v1/subevents/{subeventIDs}")
    fun getRaceSubeventsCall(
        @Path("raceType") raceType: String?,
        @Path("subeventIDs") subeventIds: String
    ): Call<RaceSubeventList>

    /**
     * Each Set parameter expands into one query pair per element, while categoryIds is a plain
     * String that is dropped when null.
     */
    @GET("mobile-app/v1/most-backed-bets")
    fun getMostBackedBets(
        @Query("categoryGroupIds") categoryGroupIds: Set<Long>,
        @Query("categoryIds") categoryIds: String?,
        @Query("cardIds") cardIds: Set<Long>,
        @Query("bookmakerCodes") bookmakerCodes: Set<String>,
        @Query("size") size: Int
    ): Call<List<BetSelection>>
}
