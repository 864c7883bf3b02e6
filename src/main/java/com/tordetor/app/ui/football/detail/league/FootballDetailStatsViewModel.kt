/*
 * Turns the report stream for a subevent into view states for the stats screen. loadSubeventStats
 * first publishes a loading state. It then collects getReportItem in viewModelScope and maps each
 * emitted result through updateState. A success becomes a success state only when both teams are
 * present.
 */
package com.tordetor.app.ui.football.detail.league

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.ReportSource
import app.model.ResultState
import app.betting.Subevent
import app.bet.sort.TeamFormMapper
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FootballDetailStatsViewModel @Inject constructor(
    private val useCase: ReportSource
) : ViewModel() {
    /**
     * Written only here; the fragment reads it through state.
     */
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState>
        get() = mutableState

    private fun updateState(m: ResultState<Subevent>) {
        val state: ViewState = when (m) {
            is ResultState.Success -> {
                // The data may be null; the null-safe chain then fails the team check below.
                val stats = m.data?.statsInfo
                // A missing home or away team yields a message state without text instead of a
                // success.
                if (stats?.participants?.homeTeam == null ||
                    stats.participants?.awayTeam == null)
                    ViewState.fromMessage()
                else {
                    // TeamFormMapper turns the two teams into the matchup items the fragment's
                    // list shows.
                    val matchupItems = TeamFormMapper.buildMatchupItems(stats.participants?.homeTeam, stats.participants?.awayTeam)
                    ViewState.success(matchupItems)
                }
            }
            is ResultState.Error -> ViewState.fromMessage(m.errorMsg)
            ResultState.Idle -> ViewState.idle()
            is ResultState.ApiCallError -> ViewState.fromMessage(m.errorMsg)
            is ResultState.Maintenance -> ViewState.maintenance()
        }
        // The value setter needs the main thread; viewModelScope runs on the main dispatcher.
        mutableState.value = state
    }

    fun loadSubeventStats(subeventId: Long) {
        // Set before launching, so observers see loading before any result.
        mutableState.value = ViewState.loading()
        viewModelScope.launch {
            useCase.getReportItem(subeventId).collect {
                updateState(it)
            }
        }
    }
}
