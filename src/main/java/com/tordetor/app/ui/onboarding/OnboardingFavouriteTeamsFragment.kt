/*
 * Lets the user pick favourite teams from the leagues chosen earlier in onboarding, then finish
 * onboarding either by continuing or by skipping. The fragment owns one SelectionAdapter, created
 * in onCreate, and attaches it to the list each time a view is built. On every resume it asks the
 * view model to load teams for the leagues held in the shared onboarding view model. Loaded data
 * reaches the screen in two steps: view-state events hand the raw teams to loadFavouriteTeams, and
 * the teamCards observer then submits the resulting cards to the adapter. Each selection change is
 * tracked, decides whether the next button shows, and is forwarded to the view model.
 */
package com.tordetor.app.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.league.model.Team
import app.ui.visibility.setVisible
import com.tordetor.app.R
import com.tordetor.app.ui.views.football.SelectionAdapter
import com.tordetor.app.ui.views.football.hasSelectedItems
import com.tordetor.app.ui.views.football.items.FootballFavouriteTeamItem
import com.tordetor.app.ui.views.text.AppMediumButton

class OnboardingFavouriteTeamsFragment :
    BaseOnboardingFragment() {

    /**
     * Lives for the whole fragment, not the view, so the same adapter instance is re-attached to
     * every new RecyclerView.
     */
    private lateinit var adapter: SelectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter callback delivers position, team and selected flag, which are passed on in a
        // different order.
        adapter = SelectionAdapter(imageService = imageService) { position, team, selected ->
            onSelectionChanged(team, selected, position)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view =
            inflater.inflate(R.layout.fragment_onboarding_favourite_teams, container, false)

        return view
    }

    override fun onResume() {
        super.onResume()
        val leagues = onboardingSharedViewModel.leagues
        // Runs on every resume, so returning to this page reloads teams for whatever leagues are
        // currently stored.
        onboardingViewModel.loadTeamsByLeagueCardIds(leagues)

        hideContinueButton()
        // Skipping still completes onboarding, just without a selection event.
        showSkipButton {
            trackEvent("onboarding_team_skip")
            completeOnboarding()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Events go through the base state handler, which hands successful payloads to
        // onDataRetrieved.
        onboardingViewModel.events.observe(viewLifecycleOwner) {
            handleViewState(it, ::onDataRetrieved)
        }

        onboardingViewModel.teamCards.observe(viewLifecycleOwner) {
            showItems(it)
        }

        with(view.findViewById<RecyclerView>(R.id.teamsList)) {
            adapter = this@OnboardingFavouriteTeamsFragment.adapter
        }
        // Must come after the view exists, because setupNextButton reads the view with a non-null
        // assertion.
        setupNextButton()
    }

    private fun submitItems(items: List<FootballFavouriteTeamItem>) {
        adapter.submitList(items)
        // Runs after every submission, so the list is hidden whenever the adapter holds no items.
        updateListVisibility()
    }
    private fun setupNextButton() {
        view!!.findViewById<AppMediumButton>(R.id.progressButton).setOnClickListener {

            // Only the names of the selected teams are sent with the analytics event.
            val selectedTeams = adapter.getSelectedTeams().toTeams().map { it.name }

            trackEvent("onboarding_teamSelection_next", selectedTeams.toString())
            completeOnboarding()
        }
    }

    private fun onDataRetrieved(teams: Any?) {
        onboardingViewModel.loadFavouriteTeams(teams as List<Team>)
    }

    private fun showItems(items: List<FootballFavouriteTeamItem>?) {
        // A null or empty list returns early, so whatever list was shown before stays on screen.
        if (items.isNullOrEmpty()) return
        submitItems(items)
        // The next button shows only if some submitted item is already selected, for example from
        // earlier picks.
        view!!.findViewById<AppMediumButton>(R.id.progressButton).visibility =
            if (items.hasSelectedItems()) View.VISIBLE else View.GONE
    }


    private fun onSelectionChanged(
        team: Team?,
        isSelected: Boolean,
        selectedItemsCount: Int
    )
    {    trackSelection(team, isSelected)
        view!!.findViewById<AppMediumButton>(R.id.progressButton).visibility =
            if (selectedItemsCount > 0) View.VISIBLE else View.GONE

        // A null team is tracked but not forwarded to the view model.
        team?.let { onboardingViewModel.onTeamSelected(it, isSelected) }
    }

    private fun updateListVisibility() {
        val isListViewVisible = adapter.itemCount > 0
        // Safe calls make this a no-op when the view is already gone.
        view?.findViewById<RecyclerView>(R.id.teamsList)?.setVisible(isListViewVisible)
    }


    private fun trackSelection(
        team: Team?,
        isSelected: Boolean
    ) {
        trackEvent(
            if (isSelected) "onboarding_team_selection"
            else "onboarding_team_deselection",
            team?.name
        )
    }


    companion object {
        fun newInstance(): OnboardingFavouriteTeamsFragment {
            return OnboardingFavouriteTeamsFragment()
        }
    }
}
