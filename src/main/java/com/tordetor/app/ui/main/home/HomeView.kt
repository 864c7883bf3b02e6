/*
 * Screen operations HomePresenter calls for the most-backed list, top-football groups, section
 * title, errors and login state; each section's loading and empty states come as show/hide pairs.
 */
package com.tordetor.app.ui.main.home

import com.tordetor.app.ui.common.BaseView
import com.tordetor.app.ui.views.football.items.FootballViewItem
import app.betting.report.BetSelection

interface HomeView: BaseView {

    /**
     * May receive null or an empty list when no fallback job could be queued.
     */
    fun showMostBacked(betSelections: List<BetSelection>?)

    fun hideMostBackedLoading()

    fun showMostBackedLoading()

    fun showTopFootball(footballGroups: List<FootballViewItem>)

    fun showTopFootballLoading()

    fun hideTopFootballLoading()

    fun hideError()

    /**
     * Takes a string resource id.
     */
    fun setTitle(titleKey: Int)

    fun showMostBackedEmpty()

    fun showTopFootballEmpty()

    fun hideMostBackedEmpty()

    fun showLoggedIn()

    fun showLoggedOut()
}
