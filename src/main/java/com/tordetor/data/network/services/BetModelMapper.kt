/*
 * The general add and remove return Call objects that the caller must execute or enqueue. The
 * league and team calls are suspend functions.
 */
package com.tordetor.data.network.services

import com.tordetor.data.remote.FavouriteRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST

/**
 * The user's favourite leagues and teams.
 */
interface BetModelMapper {

    @POST("mobile-app/v1/favourites")
    fun addFavourite(@Body request: FavouriteRequest): Call<Unit>

    @HTTP(method = "DELETE", path = "mobile-app/v1/favourites", hasBody = true)
    fun removeFavourite(@Body request: FavouriteRequest): Call<Unit>

    @POST("mobile-app/v1/favourites/leagues")
    suspend fun addLeagueToFavourites(@Body request: FavouriteRequest)

    @HTTP(method = "DELETE", path = "mobile-app/v1/favourites/leagues", hasBody = true)
    suspend fun deleteLeagueFromFavourites(@Body request: FavouriteRequest)

    @POST("mobile-app/v1/favourites/teams")
    suspend fun addTeamToFavourites(@Body request: FavouriteRequest)

    /**
     * Takes a list, so one call removes several teams.
     */
    @HTTP(method = "DELETE", path = "mobile-app/v1/favourites/teams", hasBody = true)
    suspend fun deleteTeamsFromFavourites(@Body requests: List<FavouriteRequest>)
}
