/*
 * Loads boost and rab markets for one category group, filtered by bookmaker, event and minimum
 * odds, and sends them to the screen. Each filter setter replaces the single FilterParams value
 * with a copy. getBets, loadOddsFilter and the bookmaker and event dialogs read that value when
 * they query the market source. The bookmaker filter is filled lazily: loadBookmakersFilter
 * records which bookmakers offer markets, and refreshFilterBookmakers seeds the filter from
 * preferences, recent searches or that list only while the filter is still null. Bet selection and
 * the helper's odds format are delegated to the injected BetSelectorViewModelHelper.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.analytics.events.JalvedorEventTracker
import app.domain.contract.AccountSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.JalveDorSource
import app.domain.contract.MarketSource
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionStore
import app.domain.contract.StatsSource
import app.jalvedor.store.JalveDorRepository
import app.model.BetTypeGroup
import app.model.CategoryGroup
import app.model.OddsFormat
import app.model.ResultState
import app.text.event.AnalyticsEvent
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Holds the boosts/rabs filter and feeds two streams: uiState carries list, loading, title and
 * comparison updates, while resultEvent carries filter dialogs, jalvedor odds and bet selections.
 */
open class BoostsAndRabsViewModel @Inject constructor(
    private val boostsAndRabsUseCase: MarketSource,
    private val categoriesUseCase: StatsSource,
    private val bookmakersUseCase: BookmakerRepository,
    private val settingsUseCase: AccountSource,
    private val appConfigUseCase: JalveDorSource,
    private val jalvedorRepository: JalveDorRepository,
    private val userStatsUseCase: SessionStore,
    private val userPreferencesUseCase: PreferencesStore,
    private val betSelectorViewModel: BetSelectorViewModelHelper,
) : ViewModel() {


    /**
     * Keeps the latest state, so an observer that attaches later still gets the last list,
     * comparison or title; getBets and loadEventsFilter write a loading state here before their
     * queries start.
     */
    private val uiState = MutableLiveData<JalvedorEvent>()
    val uiStateLiveData: LiveData<JalvedorEvent> = uiState

    /**
     * Assigned through value, so every write here must happen on the main thread; dialog and
     * bet-selection states go out here, not through uiState.
     */
    private val resultEvent =
        SingleLiveEvent<BoostsAndRabsState>()
    val resultEventLiveData: LiveData<BoostsAndRabsState> = resultEvent

    /**
     * Every assignment, even one to the same value, reports a screen view for the current
     * category; reloadCurrentBetType queries whichever type is held here.
     */
    var betType: BetTypeGroup = BetTypeGroup.BOOSTS
        set(value) {
            field = value
            trackScreenView()
        }

    /**
     * Bookmakers that the latest market summary lists as offering markets. It stays null until
     * loadBookmakersFilter succeeds, and allBookmakersSelected treats null as placing no
     * restriction.
     */
    private var selectedBookmakers: List<Bookmaker>? = null
    /**
     * Replaced by a copy on every change; withPagingOffset and getPagingOffset keep a separate
     * paging offset per bet type inside it.
     */
    var filter: FilterParams = FilterParams.empty()

    // True when none of the filter's bookmakers is among those offering markets
    private val allBookmakersSelected
        get() = filter.selectedBookmakers?.map { bookmaker ->
            selectedBookmakers == null || selectedBookmakers?.contains(bookmaker) == true
        }?.none { it } == true

    /**
     * Read from the repository on every access instead of cached, so results are paired with the
     * latest known bookmakers; empty until the repository has loaded, which the coroutines below
     * wait for.
     */
    private val availableBookmakers get() = bookmakersUseCase.getBookmakerItems().orEmpty()

    /**
     * Fills the bookmaker filter only while it is null; an empty list counts as a choice and is
     * left alone. With stored preferences, those come first, followed by recent-search codes
     * resolved against availableBookmakers (unknown codes dropped), and distinct keeps the first
     * of any duplicate. Without preferences it copies the offered bookmakers, which leaves the
     * filter null again if none are known yet.
     */
    private fun refreshFilterBookmakers() {
        if (filter.selectedBookmakers != null)
            return
        val recentSearchCodes = userStatsUseCase.getRecentSearches()
        val preferredBookieCodes = userPreferencesUseCase.getBookmakers()
        filter = if (preferredBookieCodes.isNullOrEmpty()) {
            filter.copy(selectedBookmakers = selectedBookmakers?.toList())
        } else {
            val recentSearchBookies = recentSearchCodes.mapNotNull { code ->
                availableBookmakers.find { it.bookmakerCode == code }
            }
            filter.copy(selectedBookmakers = (preferredBookieCodes + recentSearchBookies).distinct())
        }

    }

    /**
     * The screen view is tracked after the copy, so the reported name uses the new category.
     */
    fun setCategoryGroupId(categoryGroupId: Long) {
        filter = filter.copy(categoryGroupId = categoryGroupId)
        trackScreenView()
    }

    /**
     * getBets reads this only for BOOSTS requests, and a null value there becomes a floor of 0.0.
     */
    fun setMinOdds(minOdds: Double) {
        filter = filter.copy(minBoostsOdds = minOdds)
    }

    fun setMaxOdds(maxOdds: Double) {
        // Stored as minRabsOdds, which getBets uses as the odds floor whenever the requested bet
        // type is not BOOSTS.
        filter = filter.copy(minRabsOdds = maxOdds)
    }

    /**
     * Compares codes in order, so the same bookmakers in another order count as a change, and
     * while the filter is null any list, even an empty one, counts as new. Only on a change is the
     * filter replaced and the codes saved as recent searches, which refreshFilterBookmakers reads
     * back later. Returns whether anything changed.
     */
    fun selectBookmakers(selectedBookMakers: List<Bookmaker>): Boolean {
        val newBookies = selectedBookMakers.map { it.bookmakerCode }
        val existingBookies = filter.selectedBookmakers?.map { it.bookmakerCode }
        if (newBookies == existingBookies)
            return false
        filter = filter.copy(selectedBookmakers = selectedBookMakers)
        userStatsUseCase.setRecentSearches(newBookies)
        return true
    }

    /**
     * An empty selection makes getBets and loadOddsFilter skip their queries, while null places no
     * event restriction.
     */
    fun setSelectedEvents(
        selectedEventIds: SelectedEventIds
    ) {
        filter = filter.copy(selectedEventIds = selectedEventIds)
    }

    /**
     * Open, so a subclass can supply the selected ids without going through the helper.
     */
    open fun getSelectedBetIds(): List<Long> {
        return betSelectorViewModel.getSelectedBetIds()
    }


    /**
     * Posts loading first, then computes the paging offset before launching, so quick repeated
     * calls advance the offset in call order. A first page resets it to 0, and a next page adds
     * the page size to the stored offset: a stored 20 with getMarketCount 20 gives 40.
     */
    fun getBets(betTypeId: BetTypeGroup, nextPage: Boolean = false) {
        uiState.value = JalvedorEvent.ShowBetsResult(ViewState.loading(), betTypeId, nextPage)
        val offset = if (!nextPage) 0L else
            filter.getPagingOffset(betTypeId) + boostsAndRabsUseCase.getMarketCount()
        filter = filter.withPagingOffset(offset, betTypeId)
        viewModelScope.launch {
            //wait for availableBookmakers to be set up
            if (availableBookmakers.isEmpty())
                bookmakersUseCase.getBookmakerUpdates().first()

            // Queries only when the bookmaker filter is null or non-empty, at least one filtered
            // bookmaker is offered (or offers are unknown), and the event filter is null or
            // non-empty. Otherwise it reports a successful empty result instead of an error.
            if (filter.selectedBookmakers?.isNotEmpty() != false
                && !allBookmakersSelected
                && (filter.selectedEventIds == null || filter.selectedEventIds?.isEmpty() == false)
            ) {
                // Seeds the bookmaker filter only after the checks above, which treated a null
                // filter as unrestricted.
                refreshFilterBookmakers()
                val betTypeIDs = betTypeId.ids

                val bookieCodes = filter.bookieCodes ?: emptyArray()
                val eventIds = filter.selectedEventIds?.getEventIds()?.toList().orEmpty()
                val subeventIds = filter.selectedEventIds?.getSubeventIds()?.toList().orEmpty()

                // Read back from the filter, so it matches the offset stored before launching
                // unless another call changed it in the meantime.
                val offset = filter.getPagingOffset(betTypeId)
                // RABS and any other non-BOOSTS group use minRabsOdds, and a missing floor becomes
                // 0.0.
                val minOdds =
                    (if (betTypeId == BetTypeGroup.BOOSTS) filter.minBoostsOdds else filter.minRabsOdds)
                        ?: 0.0
                // The page size sent here is the same getMarketCount used for the offset step, so
                // consecutive pages line up.
                boostsAndRabsUseCase.searchMarkets(
                    filter.categoryGroupId,
                    betTypeIDs,
                    bookieCodes,
                    eventIds,
                    subeventIds,
                    offset,
                    minOdds,
                    boostsAndRabsUseCase.getMarketCount()
                ).collect { result ->

                    val uiResult = when (result) {
                        is ResultState.Success -> ViewState.success(
                            Pair(
                                result.data.bets, availableBookmakers
                            )
                        )

                        is ResultState.Error -> ViewState.fromMessage(result.errorMsg)
                        is ResultState.ApiCallError -> ViewState.fromMessage(result.errorMsg)
                        is ResultState.Idle -> ViewState.serverError()
                        is ResultState.Maintenance -> ViewState.networkError()

                    }

                    // Every emission carries the bet type and the nextPage flag, so the observer
                    // can tell which list a result belongs to and whether it is a follow-up page;
                    // only Success carries bets, paired with the available bookmakers.
                    uiState.value = JalvedorEvent.ShowBetsResult(
                        uiResult,
                        betTypeId,
                        nextPage
                    )
                }
            } else {
                uiState.value = JalvedorEvent.ShowBetsResult(
                    ViewState.success(Pair(emptyList<Bet>(), availableBookmakers)),
                    betTypeId,
                    nextPage
                )
            }
        }
    }

    /**
     * Starts two independent coroutines, both from offset 0, whose results reach the same uiState
     * tagged with their bet type.
     */
    fun reloadBetTypes() {
        getBets(BetTypeGroup.BOOSTS)
        getBets(BetTypeGroup.RABS)
    }

    fun reloadCurrentBetType() {
        getBets(betType)
    }


    fun isBookmakerFavourite(bookmakerCode: String): Boolean {
        return userPreferencesUseCase.isBookiePreferred(bookmakerCode)
    }

    open fun getBetSelection(bet: Bet): Pair<List<Bet>, Boolean> {
        return betSelectorViewModel.toggleBet(bet)
    }

    /**
     * Builds the category group name, an underscore and the lowercased bet type name, so BOOSTS
     * gives the suffix boosts; lowercasing uses the device's default locale.
     */
    private fun trackScreenView() {
        val catName = CategoryGroup.getCategoryGroup(filter.categoryGroupId)
        val screenName = "${catName?.name}_${betType.name.lowercase(Locale.getDefault())}"
        AnalyticsTracker.trackScreen(ScreenEvent(screenName, null, null))

    }


    /**
     * On success it records the available bookmakers whose codes the summary lists, where a
     * missing betsSearchInfo gives an empty list. It then seeds the filter from them if the filter
     * is still null and sends all bookmakers, the offered ones and the current filter. On failure
     * it sends null for the offered ones and leaves selectedBookmakers unchanged.
     */
    fun loadBookmakersFilter() {
        viewModelScope.launch {
            boostsAndRabsUseCase
                .getMarketSummary(filter.categoryGroupId).collect { result ->

                    val state = if (result is ResultState.Success) {
                        val betSearchInfo = result.data.betsSearchInfo
                        val filteredBookies = availableBookmakers.filter { bookmaker ->
                            betSearchInfo?.availableBookieCodes?.contains(bookmaker.bookmakerCode) == true
                        }
                        selectedBookmakers = filteredBookies
                        refreshFilterBookmakers()
                        BoostsAndRabsState.BookmakerSelection(
                            availableBookmakers, selectedBookmakers?.toList(),
                            filter.selectedBookmakers.orEmpty()
                        )
                    } else {
                        BoostsAndRabsState.BookmakerSelection(
                            availableBookmakers, null,
                            filter.selectedBookmakers.orEmpty()
                        )
                    }

                    resultEvent.value = state

                }
        }
        // Runs right after the coroutine is launched, before any summary arrives, so the event is
        // tracked even if loading fails.
        AnalyticsTracker.trackEvent(
            AnalyticsEvent(
                "bookie_filter_boosts",
                "bookie_filter_boost"
            )
        )
    }

    fun loadEventsFilter() {
        // Posts loading with the default ShowBetsResult arguments; the event options themselves go
        // out on resultEvent.
        uiState.value = JalvedorEvent.ShowBetsResult(ViewState.loading())

        viewModelScope.launch {
            //wait for availableBookmakers to be set up
            if (availableBookmakers.isEmpty())
                bookmakersUseCase.getBookmakerUpdates().first()

            boostsAndRabsUseCase.getMarketOptions(
                filter.categoryGroupId,
                filter.bookieCodes ?: emptyArray()
            ).collect { result ->
                val state = if (result is ResultState.Success) {
                    // Only the first successful load builds the selection from the returned
                    // hierarchy, and later loads keep the existing choice.
                    if (filter.selectedEventIds == null)
                        filter = filter.copy(selectedEventIds = SelectedEventIds.fromHierarchy(result.data))

                    BoostsAndRabsState.EventSelection(
                        result.data,
                        filter.selectedEventIds ?: SelectedEventIds.createEmpty()
                    )
                } else {
                    // On failure the dialog gets no options but keeps the current selection.
                    BoostsAndRabsState.EventSelection(
                        emptyList(),
                        filter.selectedEventIds ?: SelectedEventIds.createEmpty()
                    )
                }

                resultEvent.value = state

            }

        }

    }

    fun loadOddsFilter() {
        viewModelScope.launch {
            // Unlike getBets, this seeds the bookmaker filter before checking it. It does not wait
            // for the bookmaker list or check whether the chosen bookmakers are offered.
            refreshFilterBookmakers()
            if (filter.selectedBookmakers?.isNotEmpty() != false
                && filter.selectedEventIds?.isEmpty() != true
            ) {
                val bookieCodes = filter.bookieCodes ?: emptyArray()
                val eventIds = filter.selectedEventIds?.getEventIds()?.toList().orEmpty()
                val subEventIds = filter.selectedEventIds?.getSubeventIds()?.toList().orEmpty()
                boostsAndRabsUseCase.getMarketsByOutcome(
                    filter.categoryGroupId,
                    bookieCodes, eventIds, subEventIds
                ).collect {
                    // Null emissions are skipped, and each pair is shown with whether the account
                    // uses decimal odds, which is read again for every emission.
                    if (it != null) {
                        val isDecimal =
                            settingsUseCase.getAccountInfo().oddsFormat == OddsFormat.DECIMAL
                        uiState.value =
                            JalvedorEvent.ShowComparison(
                                it.first,
                                it.second,
                                isDecimal
                            )
                    }
                }
            } else
                uiState.value =
                    JalvedorEvent.ShowComparison(null, null, false)


        }
    }

    fun updateCategoryName() {
        // Throws IllegalStateException while categoryGroupId is -1, so setCategoryGroupId must run
        // first. A category missing from the stats source gives an empty title, and postValue lets
        // this run off the main thread.
        if (filter.categoryGroupId == -1L) error("Set categoryGroupId first!")
        val catName = categoriesUseCase.getStat(filter.categoryGroupId)?.name.orEmpty()
        uiState.postValue(JalvedorEvent.ShowTitle(catName))
    }

    fun addBetToJalvedor(bet: Bet, betTypeId: Long?) {
        // Returns without any effect when the bet has no bookmaker.
        val bookmaker = bet.bookmaker ?: return

        // Runs before bet.odds is read, so the view model, the emitted odds list and the tracked
        // bet all see the updated bet.
        bet.updateOddsWithBetID()
        // Wraps this single bet and its odds for the odds screen; runBlocking waits for the
        // account's odds format on the calling thread.
        val jalvedorViewModel = JalvedorViewModel(
            bookmaker.bookmakerCode,
            bookmakersUseCase::findBookmakerByCode,
            listOf(element = bet.betId),
            listOf(element = bet),
            null,
            null,
            bet.odds,
            runBlocking { settingsUseCase.getAccountInfo().oddsFormat },
            null,
            null,
            appConfigUseCase.getSelections(),
            null
        )

        // A bet without odds sends an empty list.
        resultEvent.value = BoostsAndRabsState.BookieOdds(
            jalvedorViewModel,
            jalvedorRepository,
            bet.odds ?: arrayListOf()
        )
        val catName = CategoryGroup.getCategoryGroupNameFromCategoryGroupId(filter.categoryGroupId)
        JalvedorEventTracker.trackBetAdded(
            bet,
            "Boosts",
            catName.orEmpty(),
            MarketType.getMarketTypeFromTypeId(betTypeId)
        )
    }

    fun toggleBetSelection(bet: Bet, betTypeId: Long?) {
        // Goes through the open getBetSelection, so a subclass override changes toggling too; the
        // helper's flag is sent negated, along with the resulting selection list.
        val betSelection = getBetSelection(bet)

        resultEvent.value = BoostsAndRabsState.BetsSelection(
            betSelection.first,
            !betSelection.second
        )

        val catName = CategoryGroup.getCategoryGroupNameFromCategoryGroupId(filter.categoryGroupId)
        JalvedorEventTracker.trackBetAdded(
            bet,
            "Boosts",
            catName.orEmpty(),
            MarketType.getMarketTypeFromTypeId(betTypeId)
        )
    }

    /**
     * Open, so a subclass can supply the format; it comes from the helper, not from the account
     * settings read in loadOddsFilter and addBetToJalvedor.
     */
    open fun getOddsFormat(): OddsFormat {
        return betSelectorViewModel.oddsFormat()
    }
}
