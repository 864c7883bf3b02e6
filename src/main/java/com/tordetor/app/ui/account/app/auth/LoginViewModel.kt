/*
 * Email and password sign-in: login posts loading, records a click event, wraps the credentials
 * with rememberMe in AccountCredentials, awaits updateProfile and passes the ResultState to
 * handleLoginResult. That method maps Idle to a server error, Success to completed, and Error or
 * any other state to a message. Both analytics events carry a fixed brand parameter instead of a
 * platform name. trackSigninAttempt stands apart and only records a screen view.
 */
package com.tordetor.app.ui.account.app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.account.bookmakers.login.LoginCredentials
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.utils.common.SingleLiveEvent
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionSource
import app.domain.contract.SessionStore
import app.text.event.AnalyticsEvent
import app.model.AccountCredentials
import app.model.ResultState
import javax.inject.Inject
import kotlinx.coroutines.launch

class LoginViewModel @Inject constructor(
    private val userAccountUseCase: SessionSource,
    private val userStatsUseCase: SessionStore,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    private fun trackUserId(userId: String?) {
        if (userId != null) {
            AnalyticsTracker.trackEvent(AnalyticsEvent("userID", userId))
        }
    }

    private fun trackOnboardingSigninClick() =
        AnalyticsTracker.trackEvent(AnalyticsEvent("onboarding_signin_click", "examplebrand"))

    private fun trackSigninSuccess() =
        AnalyticsTracker.trackEvent(AnalyticsEvent("signin_success", "examplebrand"))

    /**
     * Each login call posts loading first and then exactly one terminal state from
     * handleLoginResult.
     */
    private val loginState: MutableLiveData<ViewState> = SingleLiveEvent()
    val loginStateLive: LiveData<ViewState> = loginState

    internal suspend fun handleLoginResult(result: ResultState<String>, endSession: Boolean) {
        when (result) {
            is ResultState.Idle -> loginState.value = ViewState.serverError()
            is ResultState.Success -> {
                trackSigninSuccess()
                trackUserId(result.data)
                // Success with endSession true marks the session inactive before preferences are
                // cleared and completed is posted.
                if (endSession) userStatsUseCase.setSessionActive(false)
                userPreferencesUseCase.clearSportPreferences()
                loginState.value = ViewState.completed()
            }
            is ResultState.Error -> loginState.value = ViewState.fromMessage(result.errorMsg)
            else -> loginState.value = ViewState.fromMessage(null)
        }
    }

    fun login(userCredentials: LoginCredentials, rememberMe: Boolean, endSession: Boolean) {
        viewModelScope.launch {
            loginState.value = ViewState.loading()

            trackOnboardingSigninClick()

            val loginCredentials =
                AccountCredentials(userCredentials.email, userCredentials.password, rememberMe)
            // The request goes through updateProfile, and the local name shadows the loginState
            // field.
            val loginState = userAccountUseCase.updateProfile(loginCredentials, true)

            handleLoginResult(loginState, endSession)
        }
    }

    fun trackSigninAttempt(isOnboarding: Boolean) {
        // For example, isOnboarding true records "onboarding_signin" and false records
        // "examplebrand_sign_in"; both extra ScreenEvent fields are null.
        val screenType = if(isOnboarding) "onboarding_signin" else "examplebrand_sign_in"
        AnalyticsTracker.trackScreen(ScreenEvent(screenType, null, null))
    }
}
