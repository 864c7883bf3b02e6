/*
 * Declares race meeting and subevent endpoints. raceType fills the first path segment, so one
 * method serves each race type the server exposes under that segment.
 */
package com.tordetor.data.network.services

import app.race.model.RaceEvent
import app.race.model.RaceSubevent
import app.race.model.RaceSubeventList
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RacingApi {
    /**
     * Same request as NextOffApi.getRaceSubeventsInfo.
     */
    @GET("mobile-app/{raceType}/v1/subevents/{subeventIDs}")
    suspend fun getRaceSubevents(
        @Path("raceType") raceType: String,
        @Path("subeventIDs") subeventIds: String
    ): RaceSubeventList

    /**
     * sportingDate is always sent, while categories and acceptedDaysAhead are dropped from the
     * query when null.
     */
    @GET("mobile-app/{raceType}/v1/meetings")
    suspend fun getMeetings(
        @Path("raceType") raceType: String,
        @Query("date") sportingDate: String,
        @Query("categories") categoryIds: String?,
        @Query("acceptedDaysAhead") acceptedDaysAhead: Int?
    ): List<RaceSubevent>

    @GET("mobile-app/{raceType}/antepost/v1/meetings")
    suspend fun getAntepostMeetings(
        @Path("raceType") raceType: String
    ): List<RaceSubevent>

    /**
     * Takes the same parameters as getMeetings but calls v2, which decodes a single RaceEvent
     * instead of a list.
     */
    @GET("mobile-app/{raceType}/v2/meetings")
    suspend fun getMeetingsV2(
        @Path("raceType") raceType: String,
        @Query("date") sportingDate: String,
        @Query("categories") categoryIds: String?,
        @Query("acceptedDaysAhead") acceptedDaysAhead: Int?
    ): RaceEvent
}
