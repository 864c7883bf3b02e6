/*
 * Loads one subevent's report and exposes it as a view state. loadSubevent posts a loading state,
 * then collects the report source's flow inside viewModelScope and turns each emission into a
 * ViewState through publishState. Bet-builder calls are forwarded to the injected source by Kotlin
 * class delegation. Favourite-bookmaker checks go to the preferences store.
 */
package com.tordetor.app.ui.football.detail.injection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bet.sort.RacingTipsMapper
import app.betting.Subevent
import app.domain.contract.BetBuilderSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ReportSource
import app.model.ResultState
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class TipsViewModel @Inject constructor(
    private val useCase: ReportSource,
    betSelectionUseCase: BetBuilderSource,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel(), BetBuilderSource by betSelectionUseCase {

    /**
     * Only this class writes to it; outside code observes it through the read-only tipsState.
     */
    private val mutableTipsState = MutableLiveData<ViewState>()
    val tipsState: LiveData<ViewState> = mutableTipsState

    /**
     * Maps one result to a ViewState. A success is run through RacingTipsMapper before it is
     * wrapped, and the error results carry their message.
     */
    private fun publishState(result: ResultState<Subevent>) {
        val state = when (result) {
            is ResultState.Success -> {
                val data = result.data
                val mapped = RacingTipsMapper.mapTips(data)
                ViewState.UiStateFactory.success(mapped)
            }
            is ResultState.Error -> ViewState.UiStateFactory.fromMessage(result.errorMsg)
            ResultState.Idle -> ViewState.UiStateFactory.serverError()
            is ResultState.ApiCallError -> ViewState.UiStateFactory.fromMessage(result.errorMsg)
            is ResultState.Maintenance -> ViewState.UiStateFactory.networkError()
        }
        // postValue lets this run off the main thread. Values posted before the main thread
        // handles them collapse to the last one, so a fast result can replace loading before it is
        // shown.
        mutableTipsState.postValue(state)
    }

    fun loadSubevent(subeventId: Long) {
        mutableTipsState.postValue(ViewState.UiStateFactory.loading())
        // The collection is tied to viewModelScope, so it stops when the ViewModel is cleared.
        viewModelScope.launch {
            useCase.getReportDetail(subeventId).collect { result -> publishState(result) }
        }
    }

    fun isBookmakerFavourite(bookmakerCode: String): Boolean =
        userPreferencesUseCase.isBookiePreferred(bookmakerCode)
}
