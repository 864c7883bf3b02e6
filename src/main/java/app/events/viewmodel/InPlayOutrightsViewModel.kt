/*
 * Loads outright events for one sport and publishes each outcome as a ViewState through LiveData.
 * Callers set outrightId, then call getEvents, which posts loading, builds a filter from the sport
 * and today's compact date, and collects the ReportSource flow, mapping every emission through
 * postResult.
 */
package app.events.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coupons.Coupon
import app.domain.contract.ReportSource
import app.league.model.Leagues
import app.model.ApiQueryConstants
import app.model.FilterSelection
import app.model.ResultState
import app.model.Sport
import app.text.DateUtils
import com.tordetor.app.ui.common.ViewState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.Date
import javax.inject.Inject

open class InPlayOutrightsViewModel @Inject constructor(
    private val cardUseCase: ReportSource
): ViewModel(){

    /**
     * Must be set to a sport id before getEvents is called.
     */
    var outrightId: Long = -1
    private val _state = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = _state


    /**
     * Success wraps the coupon's cards, or null, in Leagues with an empty first list; Maintenance
     * maps to a network error and Idle to a server error; null or any other result gives a
     * message-less error.
     */
    private fun postResult(result: ResultState<Coupon?>?){
        when(result) {
            is ResultState.Success -> {
                _state.value =
                    ViewState.factory.success(Leagues(listOf(), result.data?.cards))
            }
            is ResultState.Error -> {
                _state.value =
                    ViewState.factory.fromMessage(result.errorMsg)
            }
            is ResultState.Maintenance -> {
                _state.value = ViewState.factory.networkError()
            }
            is ResultState.Idle -> {
                _state.value = ViewState.factory.serverError()
            }
            else -> {
                _state.value =
                    ViewState.factory.fromMessage(null)
            }
        }

    }

    fun getEvents() = viewModelScope.launch  {
        _state.value = ViewState.factory.loading()
        // With no matching sport the coroutine ends here, so the state stays at loading.
        val sport = Sport.fromId(outrightId) ?: return@launch
        val button =  "outright"
        val date = DateUtils.formatCompactDateSafe(Date())
        val filter = FilterSelection(sport.id, ApiQueryConstants.categoryIdToCategoryGroup(sport), date, null, null)
        // Every emission overwrites the previous state.
        cardUseCase.exportReport(sport, date, button, filter).collect { postResult(it) }

    }
}
