/*
 * Declares football and other-sports coupon, card and subevent endpoints. Some methods are suspend
 * and return the decoded body directly. Others return a Retrofit Call that the caller executes or
 * enqueues, and several paths appear in both styles. List parameters are sent as one query pair
 * per element, and null values are left out of the URL.
 */
package com.tordetor.data.network.services

import app.betting.Subevent
import app.categories.Categories
import app.coupons.Coupon
import app.league.model.Leagues
import app.model.sport.coupon.card.EventCard
import com.tordetor.data.request.CountriesLeaguesRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FootballApi {

    /**
     * Each list element becomes its own pair, e.g. marketTypeIds [1, 2] gives
     * market-type-ids=1&market-type-ids=2. Here marketTypeIds is required, while countryIds may be
     * null.
     */
    @GET("mobile-app/football/v1/favourite-teams")
    fun getFavouriteTeams(
        @Query("date") sportingDate: String?,
        @Query("market-type-ids") marketTypeIds: List<Long>,
        @Query("country-ids") countryIds: List<Long>?,
    ): Call<List<Subevent>>

    /**
     * Same path and parameters as getFootballCouponByCountry, which returns a Call instead of
     * suspending.
     */
    @GET("mobile-app/football/v1/coupon")
    suspend fun getFootballCoupon(
        @Query("date") sportingDate: String?,
        @Query("market-type-ids") marketTypeIds: List<Long>?,
        @Query("country-ids") countryIds: List<Long>?,
        @Query("card-ids") cardIds: List<Long>?,
    ): Coupon

    @GET("mobile-app/football/specials/v1/coupon")
    suspend fun getSpecialsCoupon(
        @Query("card-ids") cardIds: List<Long>?,
    ): Coupon

    @GET("mobile-app/football/v1/big-matches")
    fun getBigMatches(): Call<EventCard>

    /**
     * Same path as getOtherSportsCard; this one suspends and returns the EventCard directly.
     */
    @GET("mobile-app/other-sports/v1/card/{cardId}")
    suspend fun getOtherSportsCardDetails(
        @Path("cardId") cardId: Long
    ): EventCard


    /**
     * Unlike the other coupon calls, date comes last and marketTypeIds cannot be null.
     */
    @GET("mobile-app/football/in-play/v1/coupon")
    fun getInPlayCoupon(
        @Query("market-type-ids") marketTypeIds: List<Long>,
        @Query("country-ids") countryIds: List<Long>?,
        @Query("card-ids") cardIds: List<Long>?,
        @Query("date") date: String?,
    ): Call<Coupon>

    @GET("mobile-app/other-sports/v1/card/{cardId}")
    fun getOtherSportsCard(
        @Path("cardId") cardId: Long
    ): Call<EventCard>

    /**
     * cardId is substituted into the path, e.g. 42 gives mobile-app/football/v1/card/42, and date
     * is dropped from the query when null.
     */
    @GET("mobile-app/football/v1/card/{cardId}")
    fun getFootballCard(
        @Path("cardId") cardId: Long,
        @Query("date") date: String?,
        @Query("market-type-ids") marketTypeIds: List<Long>,
    ): Call<EventCard>

    /**
     * Same path as FootballLeagueApi.getSubevent, which can also send includeEmptyBets.
     */
    @GET("mobile-app/football/v1/subevent/{subEventId}")
    suspend fun getFootballSubevent(@Path("subEventId") subeventId: Long?): Subevent

    @GET("mobile-app/football/v1/coupon")
    fun getFootballCouponByCountry(
        @Query("date") sportingDate: String?,
        @Query("market-type-ids") marketTypeIds: List<Long>?,
        @Query("country-ids") countryIds: List<Long>?,
        @Query("card-ids") cardIds: List<Long>?,
    ): Call<Coupon>

    /**
     * The only POST here; its filters travel in the request body rather than in the query.
     */
    @POST("mobile-app/v1/countries-and-big-leagues/coupon")
    fun postCountriesAndBigLeaguesCoupon(@Body request: CountriesLeaguesRequest): Call<Leagues>

    /**
     * getLiveSubevent and getSubeventStats take the same single id but call the live and stats
     * paths, and both decode a list of Subevent.
     */
    @GET("mobile-app/v1/live/subevents/{subeventId}")
    suspend fun getLiveSubevent(
        @Path("subeventId") subeventId: Long?
    ): List<Subevent>

    @GET("mobile-app/v1/stats/subevents/{subeventId}")
    suspend fun getSubeventStats(
        @Path("subeventId") subeventId: Long?
    ): List<Subevent>

    @GET("mobile-app/football/outrights/v1/card/{cardId}")
    fun getOutrightsCard(
        @Path("cardId") cardId: Long,
    ): Call<EventCard>

    @GET("mobile-app/football/in-play/v1/card/{cardId}")
    fun getInPlayCard(
        @Path("cardId") cardId: Long,
        @Query("market-type-ids") marketTypeIds: List<Long>,
        @Query("date") date: String?,
    ): Call<EventCard>

    @GET("mobile-app/v1/categories")
    suspend fun getCategories(): Categories

    @GET("mobile-app/other-sports/v1/coupon/{couponId}")
    suspend fun getOtherSportsCoupon(
        @Path("couponId") couponId: Long,
    ): Coupon

    @GET("mobile-app/football/outrights/v1/countries-and-big-events")
    suspend fun getOutrightsCountriesAndBigEvents(): Leagues

    /**
     * sport fills the first path segment, e.g. "tennis" gives mobile-app/tennis/in-play/v1/coupon.
     */
    @GET("mobile-app/{sport}/in-play/v1/coupon")
    suspend fun getSportInPlayCoupon(
        @Path("sport") sport: String,
        @Query("market-type-ids") marketTypeIds: List<Long>,
    ): Coupon

    /**
     * type is non-null and is always sent, while date and cardIds are left out when null.
     */
    @GET("mobile-app/{sport}/v1/coupon")
    suspend fun getSportCoupon(
        @Path("sport") sport: String,
        @Query("market-type-ids") marketTypeIds: List<Long>,
        @Query("date") sportingDate: String?,
        @Query("card-ids") cardIds: List<Long>?,
        @Query("type") type: String,
    ): Coupon
}
