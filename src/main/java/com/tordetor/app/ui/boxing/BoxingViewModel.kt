/*
 * Loads live boxing markets and exposes them to the UI as a ViewState stream. getBoxingMatches
 * publishes a loading state, then collects the market source's flow in viewModelScope, and
 * publishResult turns each emitted ResultState into a ViewState, sending successful subevent lists
 * through SubeventMapper. trackPageView separately reports a screen event.
 */
package com.tordetor.app.ui.boxing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.ScreenEvent
import app.analytics.AnalyticsTracker
import app.bet.sort.SubeventMapper
import app.domain.contract.LiveMarketSource
import app.model.ResultState
import app.betting.Subevent
import com.tordetor.app.ui.common.ViewState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

class BoxingViewModel @Inject constructor(
        private val boxingUseCase: LiveMarketSource,
) : ViewModel() {

    /**
     * Only this class writes the state; observers get the read-only view below.
     */
    private val mutableState = MutableLiveData<ViewState>()

    val state: LiveData<ViewState>
        get() = mutableState


    private fun publishResult(result: ResultState<List<Subevent>>) {
        // LiveData.value must be set on the main thread, which holds here because viewModelScope
        // runs on the main dispatcher.
        mutableState.value = when (result) {
            is ResultState.Success -> ViewState.success(SubeventMapper.mapSubevents(result.data))
            is ResultState.Error -> ViewState.fromMessage(result.errorMsg)
            ResultState.Idle -> ViewState.serverError()
            is ResultState.ApiCallError -> ViewState.fromMessage(result.errorMsg)
            is ResultState.Maintenance -> ViewState.networkError()
        }
    }

    fun getBoxingMatches() {
        // Set before launching, so observers see loading before the first emission arrives.
        mutableState.value = ViewState.loading()
        viewModelScope.launch {
            // Collection stops when the ViewModel is cleared and viewModelScope is cancelled.
            boxingUseCase.getLiveMarkets().collect {
                // Each emission replaces the previous state.
                publishResult(it)
            }
        }
    }

    fun trackPageView() {
        AnalyticsTracker.trackScreen(
                ScreenEvent("Boxing_Coupon", null, null)
        )
    }

}
