/*
 * Sign-in here runs as one coroutine: socialLogin posts loading, records a click event, builds a
 * SocialLoginRequest, awaits userAccountUseCase.login and hands the ResultState to
 * handleLoginResult, which records analytics, updates session and preference stores and posts the
 * final ViewState. skipOnboarding is a separate path that only marks the session active and then
 * fires skipEvent. The button flags are read from appConfigUseCase on every call.
 */
package com.tordetor.app.ui.account.app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.utils.common.SingleLiveEvent
import app.analytics.AnalyticsTracker
import app.domain.contract.JalveDorSource
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionSource
import app.domain.contract.SessionStore
import app.text.event.AnalyticsEvent
import app.model.ResultState
import app.login.social.SocialLoginRequest
import app.login.social.SocialPlatform
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Runs social sign-in and skipping onboarding, and publishes progress to the UI through
 * loginStateLive as ViewState values.
 */
class AuthBaseViewModel @Inject constructor(
    private val userAccountUseCase: SessionSource,
    private val userStatsUseCase: SessionStore,
    private val appConfigUseCase: JalveDorSource,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    /**
     * Carries no data: observers treat each Unit as the signal that skipping onboarding has been
     * stored.
     */
    private val skipEvent = SingleLiveEvent<Unit>()
    val skipEvents: LiveData<Unit> = skipEvent

    private fun trackSigninSuccess(param: String) = AnalyticsTracker.trackEvent(AnalyticsEvent("signin_success", param))

    private fun trackUserId(userId: String?) {
        if (userId != null) {
            AnalyticsTracker.trackEvent(AnalyticsEvent("userID", userId))
        }
    }

    private fun trackOnboardingSigninClick(param: String) =
        AnalyticsTracker.trackEvent(AnalyticsEvent("onboarding_signin_click", param))

    private val loginState: MutableLiveData<ViewState> = SingleLiveEvent()
    val loginStateLive: LiveData<ViewState> = loginState

    /**
     * Evaluated once, when the ViewModel is built, so later setSessionActive calls in this
     * instance do not change it.
     */
    val isNewUser = userStatsUseCase.isSessionExpired()

    /**
     * A null stake counts as enabled: only an explicit hideFacebook == true hides the option, e.g.
     * getStake() null gives null != true, which is true.
     */
    fun isFacebookEnabled() = appConfigUseCase.getStake()?.hideFacebook != true
    fun isGoogleEnabled() = appConfigUseCase.getStake()?.hideGoogle != true
    fun isSocialEnabled() = appConfigUseCase.isMultiple()

    fun showError(errorMessage: String) {
        loginState.value = ViewState.fromMessage(errorMessage)
    }

    fun skipOnboarding() {
        viewModelScope.launch {
            // Called before skipEvent is set, so observers reacting to the event follow the stored
            // flag.
            userStatsUseCase.setSessionActive(true)
            skipEvent.value = Unit
        }
    }

    internal suspend fun handleLoginResult(result: ResultState<String>, endSession: Boolean, socialPlatform: SocialPlatform) {
        when (result) {
            is ResultState.Idle -> loginState.value = ViewState.serverError()
            is ResultState.Success -> {
                // Uses the platform's toString(), while the click event uses its enum name.
                trackSigninSuccess(socialPlatform.toString().toLowerCase())
                trackUserId(result.data)
                // Only a successful login with endSession true marks the session inactive;
                // failures leave it as it was.
                if (endSession) userStatsUseCase.setSessionActive(false)
                // Sport preferences are cleared on every successful sign-in before completed is
                // posted, so screens reacting to completed see them already cleared.
                userPreferencesUseCase.clearSportPreferences()
                loginState.value = ViewState.completed()
            }
            is ResultState.Error -> loginState.value = ViewState.fromMessage(result.errorMsg)
            else -> loginState.value = ViewState.fromMessage(null)
        }
    }

    fun socialLogin(
        email: String,
        accessToken: String,
        userIdentifier: String,
        firstName: String,
        surname: String,
        socialPlatform: SocialPlatform,
        endSession: Boolean
    ) {
        viewModelScope.launch {
            loginState.value = ViewState.loading()

            trackOnboardingSigninClick(socialPlatform.name.toLowerCase())

            // The two leading true flags are the same for every social request; the platform goes
            // in as its enum name.
            val loginCredentials =
                SocialLoginRequest(
                    true,
                    true,
                    email,
                    accessToken,
                    userIdentifier,
                    socialPlatform.name,
                    firstName,
                    surname
                )
            // This local shadows the loginState field; only handleLoginResult writes the field
            // afterwards.
            val loginState = userAccountUseCase.login(loginCredentials, true)

            handleLoginResult(loginState, endSession, socialPlatform)
        }
    }
}
