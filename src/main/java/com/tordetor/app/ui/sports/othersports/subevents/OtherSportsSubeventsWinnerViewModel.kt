/*
 * Loads one card for the subevents screen and exposes the outcome as ViewState through LiveData.
 * Bet, odds format, bookmaker and stats queries pass straight to the injected helpers. loadMarkets
 * first posts a loading state, then collects the card flow in viewModelScope, and postResult maps
 * each emitted ResultState to a ViewState.
 */
package com.tordetor.app.ui.sports.othersports.subevents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.app.ui.views.banners.CardSubeventItems
import com.tordetor.domain.model.response.tordetor.market.Bet
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.domain.contract.GolfCardSource
import app.domain.contract.PreferencesStore
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import app.data.repository.AppPreferencesStore

/**
 * Viewmodel subevents winner.
 */
open class OtherSportsSubeventsWinnerViewModel @Inject constructor(
    private val otherSportsUseCase: GolfCardSource,
    private val userStatsRepository: AppPreferencesStore,
    private val betSelectorViewModel: BetSelectorViewModelHelper,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()

    val state: LiveData<ViewState> = mutableState

    open fun getBetSelector() = betSelectorViewModel.oddsFormat()

    open fun getSelectedIds() = betSelectorViewModel.getSelectedBetIds()

    fun isPreferredBookmaker(bookmakerCode: String) = userPreferencesUseCase.isBookiePreferred(bookmakerCode)

    fun hasUserStats() = userStatsRepository.isSyncEnabled()

    open fun validateBet(bet: Bet) = betSelectorViewModel.toggleBet(bet)

    fun loadMarkets(cardId: Long) {
        // postValue can be called off the main thread; if several values are posted before the
        // main thread runs, observers receive only the last one.
        mutableState.postValue(ViewState.loading())

        // Each call starts its own collection, which is cancelled when the view model is cleared.
        viewModelScope.launch {
            otherSportsUseCase
                .getGolfCard(cardId)
                .collect {
                    postResult(it)
                }
        }
    }

    private fun postResult(state: ResultState<EventCard>) {
        mutableState.postValue(
            when (state) {
                is ResultState.Success -> {
                    // Success is turned into list items by CardSubeventItems. Error and
                    // ApiCallError keep their message, Idle becomes a server error and Maintenance
                    // becomes a network error.
                    ViewState.success(CardSubeventItems(state.data).items)
                }
                is ResultState.Error -> ViewState.fromMessage(state.errorMsg)
                ResultState.Idle -> ViewState.serverError()
                is ResultState.ApiCallError -> ViewState.fromMessage(state.errorMsg)
                is ResultState.Maintenance -> ViewState.networkError()
            }
        )
    }
}
