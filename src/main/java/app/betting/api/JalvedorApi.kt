/*
 * Declares Retrofit endpoints that place, check and build jalvedor payloads per bookmaker, and
 * that read bet history and bets. Each method returns an unexecuted Call, so the caller chooses
 * synchronous or asynchronous execution and handles any errors.
 */
package app.betting.api

import app.bet.channel.DraveNor
import app.bet.channel.BetsSummary
import app.jalvedor.accumulator.Accumulator
import app.jalvedor.accumulator.JalvedorRequest
import app.jalvedor.accumulator.JalvedorPayload
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface JalvedorApi {
    @POST("betting/v1/place-jalvedor/{bookmaker}")
    fun placeJalvedor(
        @Path("bookmaker") bookmaker: String,
        @Body jalvedor: JalvedorPayload,
    ): Call<JalvedorPayload>

    @POST("betting/v1/check-jalvedor/{bookmaker}")
    fun checkJalvedor(
        @Path("bookmaker") bookmaker: String,
        @Body jalvedor: JalvedorPayload,
    ): Call<JalvedorPayload>

    @GET("mobile-app/v1/bet-history")
    fun getDraveNor(
        @Query("end-date") endDate: String,
        @Query("start-date") startDate: String,
        @Query("bookies") bookies: String
    ): Call<BetsSummary>

    /**
     * Retrofit omits query parameters whose value is null, so the paging and date filters are
     * optional while state is always sent.
     */
    @GET("betting/v1/bookmaker-bet-history/{bookmaker}")
    fun getBookmakerDraveNor(
        @Path("bookmaker") bookmaker: String,
        @Query("start-index") startIndex: Int? = null,
        @Query("limit") limit: Int? = null,
        @Query("end-date") endDate: String? = null,
        @Query("start-date") startDate: String? = null,
        @Query("state") state: String
    ): Call<DraveNor>

    /**
     * All requested ids travel as one string in a single path segment. Empty bets are included
     * unless the caller passes false.
     */
    @GET("mobile-app/v1/bets/{betIds}")
    fun getBets(@Path("betIds") betIds: String, @Query("includeEmptyBets") includeEmptyBets: Boolean = true): Call<Accumulator>

    @POST("betting/v1/build-jalvedor/{bookmaker}")
    fun buildJalvedor(
        @Path("bookmaker") bookmaker: String,
        @Body jalvedorRequest: JalvedorRequest,
    ): Call<JalvedorPayload>
}
