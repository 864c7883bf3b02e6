/*
 * Drives the onboarding flow that collects the user's football leagues and teams, favourite sport,
 * odds format and preferred bookmakers, turning UI actions into calls on the injected stores and
 * sources and publishing results through LiveData. League and team loads pass through handleResult
 * onto events, while loadFavouriteLeagues and loadFavouriteTeams mark stored preferences as
 * selected before publishing view items. Bookmaker choices are staged in two in-memory lists,
 * additions and removals, and reach the store only when savePreferredBookmakers or clearBookmakers
 * runs. completeOnboarding ends the flow and emits Completed or Pending, depending on whether
 * preferences exist.
 */
package com.tordetor.app.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.coroutines.CoroutineHolder
import app.domain.contract.AgeVerifier
import app.domain.contract.BookmakerRepository
import app.domain.contract.EventDataSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ReportSource
import app.domain.contract.SessionStore
import app.domain.contract.StatsSource
import app.league.model.League
import app.league.model.Team
import app.model.OddsFormat
import app.model.ResultState
import app.model.Sport
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.text.event.AnalyticsEvent
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.views.football.items.FootballFavouriteLeagueItem
import com.tordetor.app.ui.views.football.items.FootballFavouriteTeamItem
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.preferences.SportPreference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View Model for the preferences onboarding flow
 *
 * */
class OnboardingViewModel @Inject constructor(
    private val cardUseCase: ReportSource,
    private val bookmakersUseCase: BookmakerRepository,
    private val userPreferencesUseCase: PreferencesStore,
    private val userStatsUseCase: SessionStore,
    private val categoriesUseCase: StatsSource,
    private val footballUseCase: EventDataSource,
    private val pushNotificationsUseCase: AgeVerifier,
    private val coroutineContextProvider: CoroutineHolder
) : ViewModel() {

    /**
     * Written only by completeOnboarding, with either Completed or Pending.
     */
    private val stateMutable = SingleLiveEvent<OnboardingState>()
    val state = stateMutable as LiveData<OnboardingState>

    /**
     * Published by loadFavouriteLeagues with saved leagues already marked selected.
     */
    private val leagueCardsMutable =
        SingleLiveEvent<List<FootballFavouriteLeagueItem>>()
    val leagueCards: LiveData<List<FootballFavouriteLeagueItem>> = leagueCardsMutable

    /**
     * Published by loadFavouriteTeams with saved teams already marked selected.
     */
    private val teamCardsMutable = SingleLiveEvent<List<FootballFavouriteTeamItem>>()
    val teamCards: LiveData<List<FootballFavouriteTeamItem>> = teamCardsMutable

    /**
     * Used only by loadUserPreferences: loading while the store call runs in the background, then
     * completed.
     */
    private val messageMutable = MutableLiveData<ViewState>()
    val message: LiveData<ViewState> = messageMutable

    /**
     * Shared by loadLeagues and loadTeamsByLeagueCardIds, which both set loading synchronously and
     * then let handleResult replace it. A value on its own does not say which load produced it.
     */
    private val eventsMutable = SingleLiveEvent<ViewState>()
    val events: LiveData<ViewState> = eventsMutable

    /**
     * Bookmakers added in this session and not yet saved; most lookups against it compare by
     * bookmakerCode.
     */
    private val preferredBookmakers = mutableListOf<Bookmaker>()
    /**
     * Bookmakers queued for removal, meaning ones deselected while still a stored preference. They
     * are left out of getUnselectedBookmakers and out of the inactive codes that
     * savePreferredBookmakers keeps.
     */
    private val selectedBookmakers = mutableListOf<Bookmaker>()

    /**
     * Turns a load result into one ViewState on events. It sets value directly, so it must run on
     * the main thread, which is why both callers switch to Dispatchers.Main first. Success carries
     * its data, Error carries its message, and any other kind falls back to a state with no
     * message.
     */
    private fun handleResult(resultState: ResultState<out Any>) {
        when (resultState) {
            is ResultState.Success<*> -> eventsMutable.value =
                ViewState.factory.success(resultState.data)
            is ResultState.Error -> eventsMutable.value =
                ViewState.factory.fromMessage(resultState.errorMsg)
            is ResultState.Maintenance -> eventsMutable.value =
                ViewState.factory.networkError()
            is ResultState.Idle -> eventsMutable.value =
                ViewState.factory.serverError()
            else -> eventsMutable.value =
                ViewState.factory.fromMessage(null)
        }
    }

    /**
     * last onboarding action
     */
    fun completeOnboarding() {
        // The session and age steps finish in this order before the destination is chosen, so
        // hasPreferences is read only after they complete.
        viewModelScope.launch {
            userStatsUseCase.loadSession()
            userStatsUseCase.setSessionActive(false)
            pushNotificationsUseCase.verifyAge(true)
            val destination =
                if (isOnboardingComplete()) OnboardingState.Completed else OnboardingState.Pending
            stateMutable.postValue(destination)
        }
    }

    sealed class OnboardingState {
        object Completed : OnboardingState()
        object Pending : OnboardingState()
    }

    /**
     * Loads all Leagues
     * */
    fun loadLeagues() {
        // Set before launching so the loading state appears at once on the calling thread.
        eventsMutable.value = ViewState.factory.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val resultState = footballUseCase.getEventSummaries()

            withContext(Dispatchers.Main) {
                handleResult(resultState)
            }
        }
    }

    fun getPreferredBookmakerCodes(): List<String> = userPreferencesUseCase.getPreferredBookieCodes()

    fun getPreferredBookmakerList(): List<Bookmaker> = preferredBookmakers

    /**
     * Loads the teams of the given league cards
     * */
    fun loadTeamsByLeagueCardIds(leagueCardIds: List<League>) {
        eventsMutable.value = ViewState.factory.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // Only the card ids of the given leagues are sent; no other League field affects the
            // request.
            val resultState = footballUseCase.getEventsByIds(leagueCardIds.map { it.cardId })

            withContext(Dispatchers.Main) {
                handleResult(resultState)
            }
        }
    }

    fun loadUserPreferences() {
        viewModelScope.launch {
            messageMutable.value = ViewState.factory.loading()
            // Clearing the stored sport preferences runs on the background context, while both
            // message updates stay on the launching context.
            withContext(coroutineContextProvider.backgroundContext) {
                userPreferencesUseCase.clearSportPreferences()
            }
            messageMutable.value = ViewState.factory.completed()
        }
    }

    /**
     * A bookmaker already queued for removal is not preferred.
     */
    fun isPreferredBookmaker(bookmaker: Bookmaker): Boolean {
        // Checks run in order: a code queued for removal returns false, then an in-session
        // addition, then the stored codes. For example, a bookmaker whose code is stored but which
        // sits in selectedBookmakers returns false.
        var isPreferred = selectedBookmakers.find { it.bookmakerCode == bookmaker.bookmakerCode }
        if (isPreferred?.bookmakerCode != null) return false
        isPreferred = preferredBookmakers.find { it.bookmakerCode == bookmaker.bookmakerCode }
        var preferredCode = isPreferred?.bookmakerCode
        if (preferredCode == null) {
            preferredCode =
                userPreferencesUseCase.getPreferredBookieCodes().find { it == bookmaker.bookmakerCode }
        }
        return preferredCode != null
    }

    /**
     * Reads the store on every call, so it reflects any preferences written before the call.
     */
    fun isOnboardingComplete(): Boolean = userPreferencesUseCase.hasPreferences()

    fun loadFavouriteLeagues(leagueList: List<League>) {
        viewModelScope.launch {
            // Saved events are matched to view items by cardId. A saved event with no matching
            // league is ignored, and if cardIds repeat, only the first match is marked.
            val viewItems = leagueList.toLeagueViewItems()
            val savedEvents = userPreferencesUseCase.getSavedEvents()
            savedEvents.forEach { storedEv ->
                val ev = viewItems.find { it.league?.cardId == storedEv.cardId }
                ev?.isSelected = true
            }
            leagueCardsMutable.value = viewItems
        }
    }

    /**
     * A team is marked only when its group id and name match the stored preference and its
     * categoryIds contain that preference's categoryId converted with toInt. Null teams are
     * dropped before matching.
     */
    fun loadFavouriteTeams(teamList: List<Team?>) {
        viewModelScope.launch {
            val viewItems = teamList.filterNotNull().toTeamViewItems()
            val savedEvents = userPreferencesUseCase.getSportPreferences()
            savedEvents.forEach { storedEv ->
                val tm = viewItems.find {
                    (it.team?.categoryGroupId == storedEv.categoryGroupId
                            && it.team.categoryIds.contains(storedEv.categoryId.toInt())
                            && it.team.name == storedEv.teamName)
                }
                tm?.isSelected = true
            }
            teamCardsMutable.value = viewItems
        }
    }

    fun logoutRemovedBookmakers() {
        // Only bookmakers queued for removal that the repository still has are passed on to
        // isBookmakerActiveFor.
        viewModelScope.launch(coroutineContextProvider.backgroundContext) {
            selectedBookmakers.forEach {
                if (bookmakersUseCase.hasBookmaker(it.bookmakerCode)) {
                    bookmakersUseCase.isBookmakerActiveFor(it.bookmakerCode)
                }
            }
        }
    }

    fun onLeagueSelected(league: League, isChecked: Boolean) {
        // Runs on the background context. The checked state picks saveLeague or removeLeague, and
        // the report flow each one returns is collected to completion inside this coroutine.
        viewModelScope.launch(coroutineContextProvider.backgroundContext) {
            if (isChecked) {
                saveLeague(league)
            } else {
                removeLeague(league)
            }
        }
    }

    fun onTeamSelected(team: Team, isChecked: Boolean) {
        // Same pattern as onLeagueSelected, choosing between saveTeam and removeTeam on the
        // background context.
        viewModelScope.launch(coroutineContextProvider.backgroundContext) {
            if (isChecked) {
                saveTeam(team)
            } else {
                removeTeam(team)
            }
        }
    }

    private suspend fun removeLeague(league: League) {
        userPreferencesUseCase.addEvent(league.toLeaguePreference())
        cardUseCase.isReportPending(league, Sport.FOOTBALL.id).collect()
    }

    /**
     * Drops the bookmaker from the preferred list; if it is still a saved preference it is
     * queued for removal.
     * */
    fun updateBookmakerSelection(bookmaker: Bookmaker) {
        // The bookmaker leaves the in-session additions first, so the check below sees only stored
        // codes. It is queued only when still stored and not already queued, because
        // isPreferredBookmaker returns false for queued codes, which keeps duplicates out of
        // selectedBookmakers.
        preferredBookmakers.removeAll { it.bookmakerCode == bookmaker.bookmakerCode }
        if (isPreferredBookmaker(bookmaker)) {
            selectedBookmakers.add(bookmaker)
        }
    }

    fun clearBookmakers() {
        // The in-memory lists are cleared at once on the caller's thread; the stored list is
        // cleared later on the background context.
        preferredBookmakers.clear()
        selectedBookmakers.clear()
        viewModelScope.launch(coroutineContextProvider.backgroundContext) {
            userPreferencesUseCase.clearPreferredBookmakers()
        }
    }

    private suspend fun removeTeam(team: Team) {
        val sportPrefs = team.toTeamPreferences()
        sportPrefs.forEach { userPreferencesUseCase.addSportPreference(it) }

        // Every category id of the team is converted to Long for the report call.
        cardUseCase.isReportShared(team.name, team.categoryIds.map { it.toLong() }).collect()
    }

    private suspend fun saveLeague(league: League) {
        userPreferencesUseCase.removeEvent(league.toLeaguePreference())
        cardUseCase.isReportReady(league, Sport.FOOTBALL.id).collect()
    }


    fun savePreferredBookmakers() {
        viewModelScope.launch(coroutineContextProvider.backgroundContext) {
            val toSave = mutableListOf<String>()
            // Saved order is in-session additions first, then inactive codes not queued for
            // removal. Example: preferred A, inactive B and C, with C queued, saves [A, B].
            val preferredSet = preferredBookmakers.map { it.bookmakerCode }

            toSave.addAll(preferredSet)

            // Inactive bookmakers not queued for removal are kept in the saved list after the
            // preferred codes.
            val restToAdd = bookmakersUseCase.getInactiveBookmakers()
                .filter { !selectedBookmakers.contains(it) }
                .map { it.bookmakerCode }

            toSave.addAll(restToAdd)

            userPreferencesUseCase.savePreferredBookies(toSave, false)
        }
    }

    private suspend fun saveTeam(team: Team) {
        val sportPrefs = team.toTeamPreferences()
        sportPrefs.forEach { userPreferencesUseCase.removeSportPreference(it) }

        // Only the first category id is sent; a team with no categories sends 0.
        cardUseCase.isReportSent(team.name, (team.categoryIds.firstOrNull()?.toLong() ?: 0L))
            .collect()
    }


    fun setFavouriteSport(sportId: Long?) {
        // A null id does nothing, and an id with no stat returns from the coroutine without
        // writing.
        if (sportId != null) {
            viewModelScope.launch(coroutineContextProvider.backgroundContext) {
                val categoryStats = categoriesUseCase.getStat(sportId) ?: return@launch
                userPreferencesUseCase.setSportPreference(
                    SportPreference(
                        categoryGroupId = categoryStats.groupId,
                        sportName = categoryStats.name
                    ),
                    cacheOnly = false
                )
            }
        }
    }

    fun setPreferredOddsFormat(oddsFormat: OddsFormat) {
        // The odds format is written on the background context with cacheOnly set to false.
        viewModelScope.launch(coroutineContextProvider.backgroundContext) {
            userPreferencesUseCase.updatePreference(
                oddsFormat,
                cacheOnly = false
            )
        }
    }

    fun addBookmaker(bookmaker: Bookmaker) {
        preferredBookmakers.add(bookmaker)

        // Adding a bookmaker also takes it out of the removal queue, so add, deselect, then add
        // again leaves it preferred and no longer queued.
        if (selectedBookmakers.contains(bookmaker)) {
            selectedBookmakers.removeAll { it.bookmakerCode == bookmaker.bookmakerCode }
        }
    }

    /**
     * True while bookmakers were added or saved preferred ones are not all queued for removal.
     */
    fun isBookmakerSelectionIncomplete(): Boolean {
        // Any in-session addition returns true at once. Otherwise the result depends on stored
        // codes: stored [A, B] with only A queued gives true, and with both queued gives false.
        if (preferredBookmakers.isNotNullOrEmpty()) return true

        val prefs = userPreferencesUseCase.getPreferredBookieCodes().filter { code ->
            selectedBookmakers.find { it.bookmakerCode == code } == null
        }

        return !(preferredBookmakers.isEmpty() && prefs.isEmpty())
    }

    /**
     * Null when the repository returns no active list; bookmakers queued for removal are filtered
     * out by equality.
     */
    fun getUnselectedBookmakers(): List<Bookmaker>? =
        bookmakersUseCase.getActiveBookmakers()?.filter { !selectedBookmakers.contains(it) }

    /** The preferred bookmakers screen's views and its skip, tracked as the onboarding pages track theirs. */
    fun onScreenOpened() = AnalyticsTracker.trackScreen(ScreenEvent("Preferred_Bookmakers"))

    /**
     * Both analytics calls go straight to AnalyticsTracker and change no view-model state.
     */
    fun onSkipClicked() = AnalyticsTracker.trackEvent(AnalyticsEvent("preferred_bookmakers_skip"))
}
