/*
 * Loads one sub-event's results for the results screen and exposes them as LiveData view states.
 * raceResults posts a loading state, then collects the odds-history source's flow. processResult
 * maps each emitted ResultState to a success, error or server-error state.
 */
package com.tordetor.app.ui.racing.raceresults

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ViewState
import app.model.ResultState
import app.market.type.RacingCategory
import app.domain.contract.OddsHistorySource
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RaceResultsViewModel @Inject constructor(private val racesUsecase: OddsHistorySource) : ViewModel() {

    private val mutableResults = MutableLiveData<ViewState>()
    val results: LiveData<ViewState> = mutableResults

    private fun processResult(result: ResultState<*>) {
        when (result) {
            is ResultState.Success<*> -> {
                // postValue may be called from any thread, but values posted before the main
                // thread runs can be merged, so observers may see only the last one.
                mutableResults.postValue(ViewState.success(result.data))
            }
            is ResultState.Error -> {
                mutableResults.postValue(ViewState.fromMessage(result.errorMsg, result.throwable))
            }
            is ResultState.Idle -> {
                mutableResults.postValue(ViewState.serverError())
            }
            else -> {
                // Any ResultState other than Success, Error and Idle becomes a state built from a
                // null message.
                mutableResults.postValue(ViewState.fromMessage(null))
            }
        }
    }

    fun raceResults(subEventId: String, raceType: RacingCategory): Job {
        return viewModelScope.launch {
            mutableResults.postValue(ViewState.loading())
            racesUsecase.getLatestOdds(subEventId, raceType).collect { result: ResultState<*> ->
                processResult(result)
            }
        }
    }
}
