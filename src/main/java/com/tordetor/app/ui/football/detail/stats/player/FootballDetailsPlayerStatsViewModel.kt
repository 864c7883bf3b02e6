/*
 * Loads lineup and profile data for an event from a BetStatsSource flow. Each emission is turned
 * into a ViewState and posted to LiveData that the fragment observes. Loading is always posted
 * before collection starts.
 */
package com.tordetor.app.ui.football.detail.stats.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ViewState
import app.domain.contract.BetStatsSource
import app.model.ResultState
import app.football.lineup.SubeventLineupData
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FootballDetailsPlayerStatsViewModel @Inject constructor(
    private val playerStatsUseCase: BetStatsSource
) : ViewModel() {

  /**
   * Kept private and exposed only as read-only LiveData, so only this class changes the state.
   */
  private val mutableState = MutableLiveData<ViewState>()

  val state: LiveData<ViewState> = mutableState

  fun loadPlayerProfiles(eventId: Long) {
    // postValue allows updates from any thread. The collection runs in viewModelScope and is
    // cancelled when the view model is cleared.
    mutableState.postValue(ViewState.loading())
    viewModelScope.launch { playerStatsUseCase.getBetStatsFlow(eventId).collect { onResult(it) } }
  }

  private fun onResult(result: ResultState<SubeventLineupData>?) {
    // Error and ApiCallError both become message states, Idle becomes a server error and
    // Maintenance becomes a network error.
    val newState = when (result) {
      is ResultState.Success -> ViewState.success(result)
      is ResultState.Error -> ViewState.fromMessage(result.errorMsg)
      is ResultState.Idle -> ViewState.serverError()
      is ResultState.ApiCallError -> ViewState.fromMessage(result.errorMsg)
      is ResultState.Maintenance -> ViewState.networkError()
      // A null emission posts nothing, so the last state stays on screen.
      null -> return
    }
    mutableState.postValue(newState)
  }
}
