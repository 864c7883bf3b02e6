/*
 * Reads the preferences as one object and saves them either whole or one part at a time. The odds
 * format and a sport preference each have their own POST.
 */
package com.tordetor.data.network.services

import com.tordetor.data.UserPreferencesRepositoryImpl.OddsFormatPreference
import com.tordetor.domain.model.preferences.SportPreference
import com.tordetor.domain.model.preferences.UserPreferences
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The signed-in user's preferences kept on the backend.
 */
interface UserPreferencesApi {

    @GET("mobile-app/v1/user-preferences")
    suspend fun getUserPreferences(): UserPreferences?

    @POST("mobile-app/v1/user-preferences")
    suspend fun saveUserPreferences(@Body preferences: UserPreferences)

    @POST("mobile-app/v1/user-preferences/odds-format")
    suspend fun saveOddsFormat(@Body oddsFormat: OddsFormatPreference)

    /**
     * Posts a single SportPreference, not a list.
     */
    @POST("mobile-app/v1/user-preferences/favourite-sports")
    suspend fun saveSportPreference(@Body sport: SportPreference)
}
