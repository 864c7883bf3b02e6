package com.tordetor.data

import app.data.repository.AppPreferencesStore
import app.data.repository.BetPlacementRepository
import app.data.repository.ConfigStore
import app.data.repository.SessionManager
import app.model.AccountCredentials
import app.model.ResultState
import app.login.social.SocialLoginRequest
import app.model.toDomain
import com.tordetor.data.mapper.toLoginRequest
import com.tordetor.data.mapper.toSignUpRequest
import com.tordetor.data.network.services.AuthService
import com.tordetor.data.network.services.apiCall

/**
 * Holds no mutable state of its own; every side effect goes through the injected collaborators.
 */
class UserAccountRepositoryImpl(
    private val accountService: AuthService,
    private val sessionRepository: SessionManager,
    private val extremePushRepository: ConfigStore,
    private val userStatsRepositoryImpl: AppPreferencesStore,
) : BetPlacementRepository {

    /**
     * Social login: on a flagged success it also passes the user id to the ConfigStore's setUser
     * before committing preferences, and returns the user id rather than the token.
     */
    override suspend fun placeBet(credentials: SocialLoginRequest, persistState: Boolean): ResultState<String> {
        return when (val socialLoginResults = apiCall { accountService.socialLogin(credentials, persistState) }) {
            is ResultState.Success -> if (socialLoginResults.data.isSuccess) {
                sessionRepository.storeCredentials(socialLoginResults.data.token, socialLoginResults.data.userId)
                extremePushRepository.setUser(userId = socialLoginResults.data.userId)
                userStatsRepositoryImpl.commitStore()
                ResultState.Success(data = socialLoginResults.data.userId)
            } else {
                // A transport success can still carry a rejection; the server's code and message
                // are returned as the error.
                ResultState.Error(
                    errorMsgCode = socialLoginResults.data.messageCode,
                    errorMsg = socialLoginResults.data.message
                )
            }

            else -> socialLoginResults.toDomain()
        }
    }

    /**
     * Sign-up follows the same pattern but, unlike both login paths, does not call setUser on the
     * ConfigStore.
     */
    override suspend fun placeAccumulator(credentials: AccountCredentials, persistState: Boolean): ResultState<String> {
        return when (val registerResult =
            apiCall { accountService.register(credentials.toSignUpRequest(), persistState) }) {
            is ResultState.Success -> if (registerResult.data.isSuccess) {
                sessionRepository.storeCredentials(registerResult.data.token, registerResult.data.userId)
                userStatsRepositoryImpl.commitStore()
                ResultState.Success(data = registerResult.data.userId)
            } else {
                ResultState.Error(
                    errorMsgCode = registerResult.data.messageCode,
                    errorMsg = registerResult.data.message
                )
            }

            else -> registerResult.toDomain()
        }
    }

    /**
     * Converts the credentials with toLoginRequest, then runs the social path's steps in the same
     * order: storeCredentials, setUser, commitStore.
     */
    override suspend fun confirmAccumulator(credentials: AccountCredentials, persistState: Boolean): ResultState<String> {
        return when (val loginResult =
            apiCall { accountService.login(credentials.toLoginRequest(), persistState) }) {
            is ResultState.Success -> if (loginResult.data.isSuccess) {
                sessionRepository.storeCredentials(
                    token = loginResult.data.token,
                    userId = loginResult.data.userId
                )
                extremePushRepository.setUser(userId = loginResult.data.userId)
                userStatsRepositoryImpl.commitStore()
                ResultState.Success(data = loginResult.data.userId)
            } else {
                ResultState.Error(errorMsgCode = loginResult.data.messageCode, errorMsg = loginResult.data.message)
            }

            else -> loginResult.toDomain()
        }
    }

    override suspend fun fetchPlacementStatus(): ResultState<Boolean> {
        return when (val userResult = apiCall { accountService.getHealth() }) {
            is ResultState.Success -> ResultState.Success(data = true)
            else -> userResult.toDomain()
        }
    }
}
