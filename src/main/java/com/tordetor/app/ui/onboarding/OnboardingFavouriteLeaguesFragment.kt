/*
 * Shows the onboarding list of football leagues and lets the user pick favourites. Each resume
 * asks the view model to load leagues; retrieved data goes to loadFavouriteLeagues, and the
 * leagueCards stream fills the adapter. Adapter selection callbacks track the change, toggle the
 * progress button and update the view model. The progress button hands the selected leagues to the
 * shared view model before navigating on, while skip completes onboarding without a selection.
 */
package com.tordetor.app.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.visibility.setVisible
import com.tordetor.app.R
import com.tordetor.app.ui.views.football.LeagueAdapter
import com.tordetor.app.ui.views.sports.football.FootballLeagueListUtils
import com.tordetor.app.ui.views.football.items.FootballFavouriteLeagueItem
import com.tordetor.app.ui.views.text.AppMediumButton
import app.league.model.League

class OnboardingFavouriteLeaguesFragment : BaseOnboardingFragment() {
    private lateinit var adapter: LeagueAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate rather than with the view, so the adapter and its selection outlive a
        // recreated view; the callback receives the selected count, the league (nullable) and
        // whether it was selected.
        adapter = LeagueAdapter(imageService) { selectedCount, league: League?, selected ->
            onLeagueSelectionChanged(league, selected, selectedCount)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_onboarding_favourite_leagues, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so leagues are requested again each time the screen returns, and
        // the buttons are reset to skip-only.
        onboardingViewModel.loadLeagues()
        hideContinueButton()
        showSkipButton {
            trackEvent("onboarding_league_skip")
            completeOnboarding()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are tied to viewLifecycleOwner, so they stop with the view and are
        // registered afresh for each new view.
        onboardingViewModel.events.observe(viewLifecycleOwner) {
            handleViewState(viewState = it, onDataRetrieved = ::onDataRetrieved)
        }

        onboardingViewModel.leagueCards.observe(viewLifecycleOwner) {
            showLeagues(it)
        }

        requireView().findViewById<RecyclerView>(R.id.leaguesList)
            .also { recyclerView -> recyclerView.adapter = adapter }

        setupNextButton()
    }

    private fun showLeagues(leagues: List<FootballFavouriteLeagueItem>?) {
        // A null or empty emission is ignored, leaving the list and button state already shown.
        if (leagues.isNullOrEmpty()) return
        setLeagueItems(leagues)
        requireView().findViewById<AppMediumButton>(R.id.progressButton).apply {
            visibility = if (FootballLeagueListUtils.shouldShowProgressButton(leagues)) View.VISIBLE else View.GONE
        }
    }

    private fun onLeagueSelectionChanged(league: League?, selected: Boolean, selectedCount: Int) {
        trackLeagueSelection(league, selected)
        requireView().findViewById<AppMediumButton>(R.id.progressButton).apply {
            // Shown while at least one league is selected, e.g. count 1 shows it and deselecting
            // down to 0 hides it.
            visibility = if (selectedCount > 0) View.VISIBLE else View.GONE
        }
        // A null league still counts for tracking and the button above but is not passed to the
        // view model.
        league?.let {
            onboardingViewModel.onLeagueSelected(it, selected)
        }
    }

    private fun trackLeagueSelection(league: League?, selected: Boolean){
        trackEvent(eventName = if(selected) "onboarding_league_selection" else "onboarding_league_deselection", category = league?.name)
    }

    private fun setLeagueItems(leagues: List<FootballFavouriteLeagueItem>) {
        adapter.submitList(leagues)
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // Hides the list when the adapter holds no items; view?. makes this a no-op when no view
        // exists.
        val hasItems = adapter.itemCount > 0
        view?.findViewById<RecyclerView>(R.id.leaguesList)?.setVisible(hasItems)
    }

    private fun setupNextButton() {
        val parent = parentFragment
        if (parent is OnboardingPreferencesContainerFragment) {
            parent.setDotsVisible(false)
        }

        requireView().findViewById<AppMediumButton>(R.id.progressButton)
            .setOnClickListener {
                // This takes the selected items in the adapter, in adapter order, and drops items
                // that have no league.
                val leagues = adapter.getSelectedLeagues().toLeagues()
                trackEvent("onboarding_leagueSelection_next", leagues.map{ it.name }.toString())
                // Stored before navigating so the selection is already set when navigation runs.
                onboardingSharedViewModel.setSelectedLeagues(leagues)
                navigateToNextFragment()
            }
    }

    private fun onDataRetrieved(data: Any) {
        onboardingViewModel.loadFavouriteLeagues(data as List<League>)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = OnboardingFavouriteLeaguesFragment()
    }
}
