/*
 * Loads the bets of one special market and exposes them as LiveData. Bet selection, odds format
 * and bookmaker preference calls are passed straight through to injected helpers.
 * loadSpecialMarket launches in viewModelScope, builds the rows off the main thread in
 * fetchFootballBets, then publishes a success state. The fragment observes state and calls
 * getBetSelection when a bet is tapped.
 */
package com.tordetor.app.ui.football.outrights.specials

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.PreferencesStore
import app.domain.contract.ReportSource
import app.domain.contract.SessionStore
import app.model.OddsFormat
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.app.ui.views.football.items.FootballBetViewItem
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

class OutrightsSpecialMarketViewModel @Inject constructor(
    private val useCase: ReportSource,
    private val userStatsUseCase: SessionStore,
    private val betSelectorViewModel: BetSelectorViewModelHelper,
    private val userPreferencesUseCase: PreferencesStore)
    : ViewModel() {
    /**
     * loadSpecialMarket is the only writer. Outside readers get the read-only state view.
     */
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    /**
     * Runs on the Default dispatcher and keeps only FootballBetViewItem items; if Market.get returns null
     * the result is an empty list.
     */
    internal suspend fun fetchFootballBets(marketId: Long): List<FootballBetViewItem>
    = withContext(Dispatchers.Default) {
        // Market.get receives the report rows and the id. FootballCardItems is then told whether a
        // session is active, and any item that is not a FootballBetViewItem is dropped.
        mutableListOf<FootballBetViewItem>().apply {
            Market.get(useCase.getReportRows(marketId), marketId)
                ?.let { FootballCardItems(it, userStatsUseCase.isSessionActive()) }
                ?.items?.forEach { item ->
                    if(item is FootballBetViewItem) add(item)
                }
        }
    }

    /**
     * These getters query the helper again on each read, so they return its current values rather
     * than a snapshot.
     */
    val jalveDorGroup : OddsFormat
        get() = betSelectorViewModel.oddsFormat()

    val marketTypeIds : List<Long>
        get() = betSelectorViewModel.getSelectedBetIds()

    fun isPreferredBookmaker(bookmakerCode: String): Boolean {
        return userPreferencesUseCase.isBookiePreferred(bookmakerCode)
    }

    fun loadSpecialMarket(marketId: Long) {
        viewModelScope.launch {
            // Writing value directly works because viewModelScope resumes on the main dispatcher
            // once withContext returns.
            mutableState.value = ViewState.success(fetchFootballBets(marketId))
        }
    }

    /**
     * Toggles the bet in the helper and returns the pair the fragment unpacks for openJalveDor.
     */
    fun getBetSelection(bet: Bet) = betSelectorViewModel.toggleBet(bet)
}
