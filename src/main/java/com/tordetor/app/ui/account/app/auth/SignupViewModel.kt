/*
 * Drives the manual email and password signup screen. signUp launches on viewModelScope, publishes
 * a loading state and registers the credentials through SessionSource. It then passes the
 * ResultState to handleSignUpResult, which maps it to a ViewState on the state LiveData. Analytics
 * calls record the screen, a skip, the click and a success.
 */
package com.tordetor.app.ui.account.app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.domain.contract.AccountSource
import app.domain.contract.SessionSource
import app.domain.contract.SessionStore
import app.model.AccountCredentials
import app.model.ResultState
import app.text.event.AnalyticsEvent
import com.tordetor.app.ui.account.bookmakers.login.LoginCredentials
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

class SignupViewModel @Inject constructor(
  private val accountUseCase: SessionSource,
  private val settingsUseCase: AccountSource,
  private val userStatsUseCase: SessionStore,
) : ViewModel() {
  /**
   * label is the value sent as the analytics event label; only MANUAL is used in this class.
   */
  private enum class SignUpMethod(val label: String) {
    MANUAL("manual"),
    GOOGLE("google"),
    FACEBOOK("FB")
  }

  /**
   * Written only inside this class; observers get the read-only state view.
   */
  private val mutableState = MutableLiveData<ViewState>()

  public val state: LiveData<ViewState> = mutableState

  public fun trackSignUpFlow(isOnboarding: Boolean) {
    AnalyticsTracker.trackScreen(if (isOnboarding) {
      ScreenEvent("onboarding_signup", null, null)
    } else {
      ScreenEvent("tordetor_sign_up", null, null)
    }
    )
  }

  public fun trackSignUpSkipped() {
    AnalyticsTracker.trackEvent(AnalyticsEvent("signup_skip", "skip"))
  }

  private fun trackOnboardingSignupClick(method: SignUpMethod, isOnboarding: Boolean) {
    AnalyticsTracker.trackEvent(AnalyticsEvent("onboarding_signun_click", method.label))
  }

  private fun trackSignupSuccess(method: SignUpMethod, isOnboarding: Boolean) {
    val event = AnalyticsEvent("signup_success", method.label)
    event.addDimension("trueFalseFlag", isOnboarding.toString())
    AnalyticsTracker.trackEvent(event)
  }


  public fun isOnboardingEnabled(): Boolean = settingsUseCase.isAccountLocked()


  /**
   * isOnboarding goes into AccountCredentials and is reported with the success event.
   * setSessionActive decides whether SessionStore is updated after success.
   */
  public fun signUp(
    credentials: LoginCredentials,
    isOnboarding: Boolean,
    setSessionActive: Boolean,
  ) {
    viewModelScope.launch {
      // Set before register runs, so observers see loading first; viewModelScope runs on the main
      // thread, which allows the direct value assignment.
      mutableState.value = ViewState.UiStateFactory.loading()
      trackOnboardingSignupClick(SignUpMethod.MANUAL, setSessionActive)
      val accountCredentials =
          AccountCredentials(credentials.email, credentials.password, isOnboarding)
      val result = accountUseCase.register(accountCredentials, true)
      handleSignUpResult(result, isOnboarding, setSessionActive)
    }
  }


  private suspend fun handleSignUpResult(
    result: ResultState<String>,
    isOnboarding: Boolean,
    setSessionActive: Boolean,
  ) {
    when (result) {
      is ResultState.Success -> {
        trackSignupSuccess(SignUpMethod.MANUAL, isOnboarding)
        // When setSessionActive is true, the store receives false; when it is false, the store is
        // left untouched.
        if (setSessionActive) {
          userStatsUseCase.setSessionActive(false)
        }
        mutableState.value = ViewState.UiStateFactory.completed()
      }

      is ResultState.Error -> {
        mutableState.value = ViewState.UiStateFactory.fromMessage(result.errorMsg)
      }

      is ResultState.Idle -> {
        // Idle maps to the generic server-error state, and any other ResultState subtype falls
        // through to fromMessage(null).
        mutableState.value = ViewState.UiStateFactory.serverError()
      }

      else -> {
        mutableState.value = ViewState.UiStateFactory.fromMessage(null)
      }
    }
  }
}
