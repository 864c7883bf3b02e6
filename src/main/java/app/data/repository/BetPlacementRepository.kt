package app.data.repository

import app.model.AccountCredentials
import app.model.ResultState
import app.login.social.SocialLoginRequest

interface BetPlacementRepository {
    /**
     * Only this call takes a SocialLoginRequest, while the other two placement calls take
     * AccountCredentials.
     */
    suspend fun confirmAccumulator(request: SocialLoginRequest, signingPolicy: Boolean): ResultState<String>
    suspend fun placeAccumulator(request: AccountCredentials, signingPolicy: Boolean): ResultState<String>
    suspend fun placeBet(request: AccountCredentials, signingPolicy: Boolean): ResultState<String>
    suspend fun fetchPlacementStatus(): ResultState<Boolean>
}
