package app.domain.contract

import app.model.AccountCredentials
import app.model.ResultState
import app.login.social.SocialLoginRequest

/**
 * isLoggedIn, getSessionToken and getUserId are synchronous and non-null; login, register and
 * updateProfile suspend and return ResultState<String>.
 */
interface SessionSource {
    /**
     * Is account logged in
     */
    fun isLoggedIn(): Boolean

    /**
     * Login account
     */
    suspend fun login(loginRequest: SocialLoginRequest, keepLoggedIn: Boolean): ResultState<String>

    /**
     * Register account
     */
    suspend fun register(loginRequest: AccountCredentials, keepLoggedIn: Boolean): ResultState<String>

    /**
     * Update account profile
     */
    suspend fun updateProfile(loginRequest: AccountCredentials, keepLoggedIn: Boolean): ResultState<String>

    /**
     * Get account token
     */
    fun getSessionToken(): String


    /**
     * Gets the user id
     */
    fun getUserId(): String

}
