/*
 * Declares football lookups for leagues, teams, match players, a single subevent and outright
 * coupons. All of them are suspend calls that return decoded bodies.
 */
package com.tordetor.data.network.services

import app.betting.Subevent
import app.coupons.Coupon
import app.football.lineup.FootballPlayerProfile
import app.league.model.League
import app.league.model.Team
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FootballLeagueApi {

    @GET("mobile-app/football/v1/leagues")
    suspend fun getLeagues(): List<League>

    @GET("mobile-app/football/v1/subevent/{subEventId}/players")
    suspend fun getSubeventPlayers(
        @Path("subEventId") subeventId: Long?
    ): List<FootballPlayerProfile>

    /**
     * When includeEmptyBets is null it is left off the query, and the request then matches
     * FootballApi.getFootballSubevent.
     */
    @GET("mobile-app/football/v1/subevent/{subEventId}")
    suspend fun getSubevent(
        @Path("subEventId") subeventId: Long?,
        @Query("includeEmptyBets") includeEmptyBets: Boolean?
    ): Subevent

    /**
     * leagueIds is a single String sent as league-card-ids, so the caller must combine any several
     * ids into that one value.
     */
    @GET("mobile-app/football/v1/teams")
    suspend fun getTeams(
        @Query("league-card-ids") leagueIds: String?
    ): List<Team>

    @GET("mobile-app/football/outrights/v1/coupon")
    suspend fun getOutrightsCoupon(
        @Query("country-ids") countryIds: Long
    ): Coupon
}
