/*
 * Turns the live event selections from the injected source into view states that the UI observes
 * through coupons. Each fetch publishes a loading state, replaces any running collection with a
 * new one, and maps every emitted result to a view state.
 */
package com.tordetor.app.ui.golf

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.LiveEventSource
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class GolfViewModel @Inject constructor(
    private val golfUseCase: LiveEventSource
) : ViewModel() {

    /**
     * Only this ViewModel writes here; observers get the read-only coupons view of the same
     * object.
     */
    private val mutableCoupons: MutableLiveData<ViewState> = MutableLiveData()
    val coupons: LiveData<ViewState> = mutableCoupons

    private var couponsJob: Job? = null

    fun fetchGolfCoupons() {
        mutableCoupons.value = ViewState.loading()
        // Cancelling the previous job first stops an older collection from overwriting the states
        // of the new one.
        couponsJob?.cancel()
        couponsJob = viewModelScope.launch {
            // Collection lasts until the next fetch or until the ViewModel is cleared.
            golfUseCase.getLiveEventSelections().collect { updateState(it) }
        }
    }

    private fun updateState(state: ResultState<List<EventCard>>) {
        // Setting value directly needs the main thread, which viewModelScope's default dispatcher
        // provides for the collecting coroutine.
        mutableCoupons.value = when (state) {
            is ResultState.Success -> ViewState.success(state.data)
            is ResultState.Error -> ViewState.failure(state.errorMsg)
            ResultState.Idle -> ViewState.serverError()
            is ResultState.ApiCallError -> ViewState.failure(state.errorMsg)
            is ResultState.Maintenance -> ViewState.networkError()
        }
    }
}
