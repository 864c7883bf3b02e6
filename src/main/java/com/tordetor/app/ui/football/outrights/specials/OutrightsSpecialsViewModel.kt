/*
 * Loads the market specials for one card and publishes each step as a ViewState through LiveData.
 * loadSpecials launches in viewModelScope, publishes loading first, then collects the injected
 * ReportSource flow, and handleResult turns each emitted ResultState into a ViewState. Each call
 * starts another collector and does not cancel earlier ones. All collectors end when the ViewModel
 * is cleared.
 */
package com.tordetor.app.ui.football.outrights.specials

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.ReportSource
import app.model.ResultState
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.response.tordetor.market.Market
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

open class OutrightsSpecialsViewModel @Inject constructor(
    private val cardUseCase: ReportSource
) : ViewModel() {

    private val mutableSpecials = MutableLiveData<ViewState>()
    val specials: LiveData<ViewState> = mutableSpecials

    fun loadSpecials(cardId: Long, marketTypeIds: List<Long>) {
        viewModelScope.launch {
            // Setting .value directly is allowed because viewModelScope runs on the main
            // dispatcher.
            mutableSpecials.value = ViewState.loading()
            cardUseCase.getReportRecipients(cardId, marketTypeIds)
                .collect { result -> handleResult(result) }
        }
    }

    private fun handleResult(result: ResultState<List<Market>>) {
        // Each emitted result replaces the previous state. Any ResultState subtype not listed here
        // falls through to fromMessage(null).
        when (result) {
            is ResultState.Success ->
                mutableSpecials.value = ViewState.success(result.data)

            is ResultState.Error ->
                mutableSpecials.value = ViewState.fromMessage(result.errorMsg)

            is ResultState.Maintenance ->
                mutableSpecials.value = ViewState.networkError()

            is ResultState.Idle ->
                mutableSpecials.value = ViewState.serverError()

            else ->
                mutableSpecials.value = ViewState.fromMessage(null)
        }
    }
}
