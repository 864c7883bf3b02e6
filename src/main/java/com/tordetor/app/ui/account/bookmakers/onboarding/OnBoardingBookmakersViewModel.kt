/*
 * Records the end of bookmaker onboarding by calling verifyAge with true, saving the session and
 * sending an analytics event labelled with the bookmaker count. It also reports the onboarding
 * screen view.
 */
package com.tordetor.app.ui.account.bookmakers.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.text.event.AnalyticsEvent
import app.domain.contract.AgeVerifier
import app.domain.contract.BookmakerRepository
import app.domain.contract.SessionStore
import kotlinx.coroutines.launch
import javax.inject.Inject

class OnBoardingBookmakersViewModel @Inject constructor(
    private val bookmakersUseCase: BookmakerRepository,
    private val userStatsUseCase: SessionStore,
    private val pushNotificationsUseCase: AgeVerifier
) : ViewModel() {

    fun setOnboardingCompleted() {
        viewModelScope.launch {
            pushNotificationsUseCase.verifyAge(true)
            userStatsUseCase.saveSession()
        }
        // Runs right after the coroutine is launched, without waiting for it. The label is the
        // count as text, so 3 bookmakers give "3".
        trackBettingOnboarding()
    }

    private fun trackBettingOnboarding() {
        AnalyticsTracker.trackEvent(AnalyticsEvent(
                action = "bookie_onboarding_get_betting",
                label = bookmakersUseCase.getBookmakerCount().toString()
            ))
    }

    fun trackScreenView() {
        AnalyticsTracker.trackScreen(ScreenEvent("Bookies_Onboarding", null, null))
    }
}
