package com.tordetor.app.ui.onboarding

import androidx.lifecycle.ViewModel
import app.league.model.League

/**
 * Shared by the onboarding pages of one activity: the leagues picked on the leagues page are the
 * ones whose teams the teams page loads.
 */
class OnboardingSharedViewModel : ViewModel() {

    var leagues: List<League> = emptyList()
        private set

    fun setSelectedLeagues(leagues: List<League>) {
        this.leagues = leagues
    }
}
