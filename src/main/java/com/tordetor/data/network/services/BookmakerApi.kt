/*
 * Declares the bookmaker endpoints. Three calls share GET v1/bet and differ only in a fixed
 * Function header, plus a bookie header supplied per call, so these headers alone tell those
 * requests apart. The other calls put the bookmaker in a path segment.
 */
package com.tordetor.data.network.services

import com.tordetor.data.account.BookmakerFreeBetData
import com.tordetor.data.account.BookmakerLogin
import com.tordetor.data.account.BookmakerStatuses
import com.tordetor.data.account.BookmakerUrls
import com.tordetor.data.account.BookmakersData
import com.tordetor.data.account.LoginResponse
import com.tordetor.data.account.LogoutBookieData
import com.tordetor.data.promotions.PromotedOfferData
import com.tordetor.data.request.BookmakerFilter
import com.tordetor.data.request.LoginBookieRequest
import com.tordetor.data.userinfo.UserInfoData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface BookmakerApi {

    @GET("mobile-app/v1/promoted-offers")
    suspend fun getBookmakerPromotedOffers(): List<PromotedOfferData>

    /**
     * Shares GET v1/bet with getBookmakerAccountDetails and deposit, so changing the static
     * Function value changes which of those requests this is.
     */
    @Headers("Function: getfreebets")
    @GET("v1/bet")
    suspend fun getFreeBets(@Header("bookie") bookie: String): BookmakerFreeBetData

    @Headers("Function: getbookmakeraccountdetails")
    @GET("v1/bet")
    suspend fun getBookmakerAccountDetails(@Header("bookie") bookie: String): UserInfoData

    /**
     * Same path as loginBookmaker, but a GET with no body rather than a POST that carries login
     * details.
     */
    @GET("betting/v1/login/{bookmaker}")
    suspend fun getBookmakerLogin(@Path("bookmaker") bookmakerName: String): BookmakerLogin

    @Headers("Function: deposit")
    @GET("v1/bet")
    suspend fun deposit(@Header("bookie") bookie: String): BookmakerUrls

    @GET("betting/v1/logout/{bookmaker}")
    suspend fun logoutBookmaker(@Path("bookmaker") bookmaker: String): LogoutBookieData

    @POST("betting/v1/login/{bookmaker}")
    suspend fun loginBookmaker(@Path("bookmaker") bookmaker: String, @Body loginDetails: LoginBookieRequest): LoginResponse

    @GET("v1/get-bookmakers")
    suspend fun getBookmakers(): BookmakersData

    /**
     * Although it is named get, this is a POST whose request body carries the BookmakerFilter.
     */
    @POST("betting/v1/bookmakers-status")
    suspend fun getBookmakersStatus(@Body bookmakersForLogout: BookmakerFilter): BookmakerStatuses

}
