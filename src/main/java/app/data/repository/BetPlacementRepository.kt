package app.data.repository

import app.model.AccountCredentials
import app.model.ResultState
import app.login.social.SocialLoginRequest

interface BetPlacementRepository {
    suspend fun socialLogin(request: SocialLoginRequest, rememberMe: Boolean): ResultState<String>
    suspend fun signUp(credentials: AccountCredentials, rememberMe: Boolean): ResultState<String>
    suspend fun login(credentials: AccountCredentials, rememberMe: Boolean): ResultState<String>
    suspend fun checkAPIHealth(): ResultState<Boolean>
}
