package com.tordetor.app.ui.football.detail.boostsandrabs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.views.football.items.LiveMatchState
import app.model.ResultState
import app.betting.Subevent
import app.domain.contract.ReportSource
import app.text.DateUtils
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import javax.inject.Inject

class FootballSubeventBoostsAndRabsViewModel @Inject constructor(
    private val cardUseCase: ReportSource
) : ViewModel() {

    private val result = MutableLiveData<ViewState>()

    fun getResult(): LiveData<ViewState> {
        return result
    }

    /**
     * This shows the score as "homeScore - awayScore", for example "2 - 1", when
     * isMatchLive(null, live info) holds. Otherwise it shows the formatted start time.
     */
    fun formatTimeText(subevent: Subevent?, subeventLiveInfo: Subevent?) = LiveMatchState(
        null,
        subeventLiveInfo,
        subevent,
        null
    ).run {
        if (LiveMatchState.isMatchLive(null, subeventLiveInfo)) {
            String.format("%1\$s - %2\$s", homeScore, awayScore)
        } else {
            DateUtils.formatTimeFromString(startTime)
        }
    }

    // Publishes a success when both results are successful, and an error when either has failed
    private fun publishResults(
        subevent: ResultState<Subevent>?,
        subeventLiveInfo: ResultState<Subevent?>?
    ) {
        // Nulls are dropped, so the last published state, such as LOADING, stays in place.
        if (subevent != null &&
            subeventLiveInfo != null &&
            subevent is ResultState.Success &&
            subeventLiveInfo is ResultState.Success) {
            result.value = ViewState.success(Pair(subevent, subeventLiveInfo))
        } else if (subevent != null && subeventLiveInfo != null) {
            result.value = ViewState.serverError()
        }
    }

    fun loadSubevent(subeventId: Long) {
        // Set synchronously before the launch so observers see LOADING before any result.
        result.value = ViewState.loading()

        viewModelScope.launch {
            val subeventDetails = cardUseCase.getReportDetail(subeventId)
            val subeventLiveInfo = cardUseCase.getReportAttachments(subeventId)

            // combine waits until both flows have emitted once. After that, each new value from
            // either flow is paired with the latest value of the other.
            subeventDetails.combine(subeventLiveInfo) { result1, result2 ->
                Pair(result1, result2)
            }.collect { (subevent, liveInfo) ->
                publishResults(subevent, liveInfo)
            }
        }
    }
}
