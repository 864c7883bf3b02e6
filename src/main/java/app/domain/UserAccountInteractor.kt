/*
 * Implements SessionSource over three repositories. Identity reads come straight from
 * SessionManager and Settings on the caller's thread. The suspending account calls go to
 * BetPlacementRepository inside withContext on the background context. register chains into
 * updateProfile only after a Success, so those two repository calls run one after the other, and
 * callers see only the first call's outcome.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.BetPlacementRepository
import app.data.repository.SessionManager
import app.data.repository.Settings
import app.domain.contract.SessionSource
import app.login.social.SocialLoginRequest
import app.model.AccountCredentials
import app.model.ResultState
import kotlinx.coroutines.withContext

class UserAccountInteractor(
    private val userAccountRepository: BetPlacementRepository,
    private val coroutineContextProvider: CoroutineHolder,
    private val sessionRepository: SessionManager, private val deviceRepository: Settings,
) : SessionSource{

    override fun getUserId(): String = sessionRepository.getUserId()

    override fun getSessionToken(): String = deviceRepository.getToken()

    override suspend fun updateProfile(
        credentials: AccountCredentials,
        persistState: Boolean,
    ): ResultState<String>  = withContext(coroutineContextProvider.backgroundContext){
        userAccountRepository.confirmAccumulator(credentials = credentials, persistState = persistState)
    }

    override suspend fun register(
        credentials: AccountCredentials,
        persistState: Boolean,
    ): ResultState<String> = withContext(coroutineContextProvider.backgroundContext){
        // Any result other than Success, such as an Error, is returned at once and updateProfile
        // is not called.
        when(val response = userAccountRepository.placeAccumulator(credentials, persistState)){
            is ResultState.Success -> {
                // a successful sign-up is followed by a login; the sign-up result is returned
                updateProfile(credentials,persistState)
                // The result of updateProfile is not inspected, so register returns the
                // placeAccumulator Success whether that second call succeeds or fails.
                response

            }
            else ->  response
        }
    }

    override suspend fun login(
        credentials: SocialLoginRequest,
        persistState: Boolean,
    ): ResultState<String> = withContext(coroutineContextProvider.backgroundContext){
        // login takes a SocialLoginRequest instead of AccountCredentials and passes it, together
        // with persistState, to placeBet.
        userAccountRepository.placeBet(credentials, persistState)
    }

    /**
     * Runs on the caller's thread; unlike updateProfile and register it never switches context.
     */
    override fun isLoggedIn() = sessionRepository.isSessionActive()
}
