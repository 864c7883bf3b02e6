/*
 * Declares the authentication endpoints as a Retrofit interface. The suspend methods return the
 * decoded body directly and throw on a failed request, which is the shape apiCall expects. logout
 * instead returns a Call, which the caller must execute or enqueue itself.
 */
package com.tordetor.data.network.services

import app.login.social.SocialLoginData
import app.login.social.SocialLoginRequest
import com.tordetor.data.model.request.tordetor.auth.LoginRequest
import com.tordetor.data.model.request.tordetor.auth.SignUpRequest
import com.tordetor.data.model.response.tordetor.auth.LoginData
import com.tordetor.data.model.response.tordetor.auth.LogoutData
import com.tordetor.data.model.response.tordetor.push.PushRegistrationSettingsData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthService {

    /**
     * The associate-bookmaker-logins flag goes in the query, e.g.
     * ?associate-bookmaker-logins=true, next to the request body; register and login take the same
     * flag.
     */
    @POST("v2/myoddschecker/social-login")
    suspend fun socialLogin(
        @Body loginData: SocialLoginRequest,
        @Query("associate-bookmaker-logins") associateBookmakerLogins: Boolean
    ): SocialLoginData
    @POST("v1/myoddschecker/register")
    suspend fun register(@Body loginData: SignUpRequest,
                         @Query("associate-bookmaker-logins") associateBookmakerLogins: Boolean): LoginData

    @POST("v1/myoddschecker/login")
    suspend fun login(
        @Body loginData: LoginRequest,
        @Query("associate-bookmaker-logins") associateBookmakerLogins: Boolean
    ): LoginData

    /**
     * The caller passes the whole Authorization header value, so any scheme prefix must already be
     * part of token.
     */
    @POST("v1/myoddschecker/logout")
    fun logout(@Header("Authorization") token: String): Call<LogoutData>

    /**
     * The leading slash resolves against the host root rather than the base URL's path, unlike the
     * relative paths used everywhere else.
     */
    @GET("/health")
    suspend fun getHealth()

    @POST("v1/push_notification_settings")
    suspend fun registerPushSettings(@Body pushSettings: PushRegistrationSettingsData): PushRegistrationSettingsData
}
