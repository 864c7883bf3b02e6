package com.tordetor.app.ui.boxing.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.jalvedor.store.BettingViewModel
import app.betting.model.ApiResults
import app.domain.contract.PreferencesStore
import app.domain.contract.ReportSource
import app.domain.contract.SessionStore
import app.data.repository.OddsCache
import app.model.EdgeCaseBanner
import app.model.OddsFormat
import app.model.ResultState
import app.betting.Subevent
import com.tordetor.app.R
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.response.tordetor.market.Bet
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class BoxingDetailsViewModel @Inject constructor(
    private val cardUseCase: ReportSource,
    private val userStatsUseCase: SessionStore,
    private val oddsRepository: OddsCache,
    private val oldCardRepository: BettingViewModel,
    private val userPreferencesUseCase: PreferencesStore,
    private val betSelectorViewModel: BetSelectorViewModelHelper
) : ViewModel() {
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState
    private val mutableEdgeCaseBanner = MutableLiveData<EdgeCaseBannerUiModel>()
    val edgeCaseBanner: LiveData<EdgeCaseBannerUiModel> = mutableEdgeCaseBanner
    private val mutableBookmakers = SingleLiveEvent<List<String>>()
    val bookmakers: LiveData<List<String>> = mutableBookmakers

    private fun onBookmakersClicked(bookmakers: List<String>) {
        mutableBookmakers.postValue(bookmakers)
    }

    private fun updateEdgeCaseBanner(edgeCaseBannerSelection: EdgeCaseBanner?) {
        // A null banner posts null, so a banner from an earlier result is cleared.
        edgeCaseBannerSelection?.let {
            mutableEdgeCaseBanner.postValue(
                EdgeCaseBannerUiModel(
                    R.drawable.ic_red_tool_tip_rectangle,
                    edgeCaseBannerSelection.availableBookMakers,
                    R.string.edge_case_bookmakers_event_text,
                    function = ::onBookmakersClicked
                )
            )
        } ?: mutableEdgeCaseBanner.postValue(null)
    }

    // Stores the card details, records each bet's best odds and swaps in the repository's bet instances.
    private fun updateMarketBets(subevent: Subevent) {
        val subeventResource = ApiResults.toCardDetails(subevent)
        // Card details are stored before any of the subevent's bets are cached.
        oldCardRepository.putCardDetails(subevent.subeventId, subeventResource)
        subevent.markets?.forEach {
            val optimisedBets = mutableListOf<Bet>()
            it.bets.forEach { bet ->
                oddsRepository.updateOdds(
                    bet.betId,
                    bet.bestOdd()
                )
                // The market keeps the instance returned by normalizeBet, while putBet receives
                // the original bet.
                optimisedBets.add(oddsRepository.normalizeBet(bet))
                oldCardRepository.putBet(bet)
            }
            // The new list follows the original bet order, one entry per bet.
            it.updateListOfBets(optimisedBets)
        }
    }

    private fun handleSubeventResult(result: ResultState<Subevent>) {
        // Every result type, Idle included, replaces the loading state.
        val resultState = when (result) {
            is ResultState.Success -> {
                // Repositories and banner are updated before the success state is posted.
                updateMarketBets(result.data)
                updateEdgeCaseBanner(result.data.edgeCaseBannerDomainModel)
                ViewState.factory.success(result.data)
            }
            is ResultState.Error -> ViewState.factory.fromMessage(result.errorMsg)
            ResultState.Idle -> ViewState.factory.serverError()
            is ResultState.ApiCallError -> ViewState.factory.fromMessage(result.errorMsg)
            is ResultState.Maintenance -> ViewState.factory.networkError()
        }
        mutableState.postValue(resultState)
    }

    fun getSubevent(subeventId: Long) {
        // Loading is posted before collection starts. postValue keeps only the latest value until
        // the main thread runs, so a fast first result can replace loading before it is ever
        // observed.
        mutableState.postValue(ViewState.factory.loading())
        // Collection is cancelled when the ViewModel is cleared. Calling this again starts another
        // collector without stopping the previous one.
        viewModelScope.launch {
            cardUseCase.getReportDetail(subeventId)
                .collect { result ->
                    handleSubeventResult(result)
                }
        }
    }

    fun isBookmakerEnabled(bookmakerCode: String): Boolean = userPreferencesUseCase.isBookiePreferred(bookmakerCode)

    fun hasUserStats() = userStatsUseCase.isSessionActive()

    fun getBetSelectorState(): OddsFormat = betSelectorViewModel.oddsFormat()

    fun getSelectedBetIds(): List<Long> = betSelectorViewModel.getSelectedBetIds()
    fun toggleBetSelection(bet: Bet): Pair<List<Bet>, Boolean> = betSelectorViewModel.toggleBet(bet)
}
