/*
 * Declares suspend calls that submit either a social login request or account credentials, each
 * with a persistState flag and each returning a String inside ResultState, plus a status call
 * returning a Boolean.
 */
package app.data.repository

import app.login.social.SocialLoginRequest
import app.model.AccountCredentials
import app.model.ResultState

interface BetPlacementRepository {
    /** Social login. */
    suspend fun placeBet(credentials: SocialLoginRequest, persistState: Boolean): ResultState<String>
    /** Sign-up. */
    suspend fun placeAccumulator(credentials: AccountCredentials, persistState: Boolean): ResultState<String>
    /** Login. */
    suspend fun confirmAccumulator(credentials: AccountCredentials, persistState: Boolean): ResultState<String>
    /** The backend's health check. */
    suspend fun fetchPlacementStatus(): ResultState<Boolean>
}
