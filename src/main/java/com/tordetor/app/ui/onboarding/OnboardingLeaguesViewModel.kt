/*
 * Holds the leagues chosen during onboarding so other onboarding screens can read them.
 */
package com.tordetor.app.ui.onboarding

import androidx.lifecycle.ViewModel
import app.league.model.League

class OnboardingLeaguesViewModel : ViewModel() {

    val leagues: MutableList<League> = mutableListOf()

    /**
     * Replaces the contents in place, so existing references to the list see the new leagues.
     */
    fun setLeagues(leagues: List<League>) {
        this.leagues.clear()
        this.leagues.addAll(leagues)
    }
}
