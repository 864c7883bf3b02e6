/*
 * Holds the outrights screen state and looks up specials cards. fetchLeagues publishes loading,
 * awaits the report in viewModelScope and maps the result to a view state. getOutrightsCards
 * answers synchronously from today's football report status.
 */
package app.cache.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.ReportSource
import app.domain.contract.StatsSource
import app.model.CategoryGroup
import app.model.ResultState
import app.league.model.Leagues
import app.model.sport.coupon.card.EventCard
import app.text.DateUtils
import com.tordetor.app.ui.common.ViewState
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch

open class OutrightsViewModel @Inject constructor(
    private val cardUseCase: ReportSource,
    private val categoriesUseCase: StatsSource
) : ViewModel() {

    private val _state: MutableLiveData<ViewState> = MutableLiveData()

    val state: LiveData<ViewState> = _state

    /**
     * Maintenance becomes a network error, idle and success pass through, and any other result
     * becomes an error with no message.
     */
    private fun handleResult(result: ResultState<Leagues?>) {
        when (result) {
            is ResultState.Error -> _state.value = ViewState.fromMessage(result.errorMsg)
            is ResultState.Maintenance -> _state.value = ViewState.networkError()
            is ResultState.Idle -> _state.value = ViewState.idle()
            is ResultState.Success -> _state.value = ViewState.success(result.data)
            else -> _state.value = ViewState.fromMessage(null)
        }
    }

    fun fetchLeagues() {
        viewModelScope.launch {
            // Set before the call suspends, so observers see loading first; viewModelScope cancels
            // the work when the view model is cleared.
            _state.value = ViewState.loading()
            val result = cardUseCase.getReport()

            handleResult(result)
        }
    }

    fun getOutrightsCards(): List<EventCard>? {
        val category = categoriesUseCase.getStat(CategoryGroup.FOOTBALL.groupId)
        val date = DateUtils.formatCompactDateSafe(Date())
        // A missing football category falls back to league id 0, and a null status, market set or
        // specials list makes the result null.
        val leagueId = category?.id ?: 0L

        val coupon = cardUseCase.getReportStatus(
            cardUseCase.getReportOwner(date, leagueId).toString()
        )

        return coupon?.availableMarkets?.availableSpecials
    }
}
