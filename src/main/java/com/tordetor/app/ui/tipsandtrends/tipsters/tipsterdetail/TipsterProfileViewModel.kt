/*
 * Publishes a tipster's profile as ViewState LiveData for the screen to observe.
 * loadTipsterProfile first shows a loading state, then collects the flow that getPrice returns for
 * the id and passes each emitted ResultState to updateProfile. Each emission replaces the previous
 * state.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.ResultState
import app.model.Tipster
import app.domain.contract.PriceSource
import com.tordetor.app.ui.common.ViewState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

class TipsterProfileViewModel @Inject constructor(private val tipsterUseCase: PriceSource) : ViewModel() {
    private val _profile = MutableLiveData<ViewState>()
    val profile: LiveData<ViewState> = _profile

    private fun updateProfile(result: ResultState<Tipster>) {
        // Idle becomes a server-error state. Any ResultState variant not matched above becomes an
        // empty state with no data.
        when (result) {
            is ResultState.Success ->
                _profile.value = ViewState.success(result.data)
            is ResultState.Error ->
                _profile.value = ViewState.fromMessage(result.errorMsg, result.throwable)
            is ResultState.Idle ->
                _profile.value = ViewState.serverError()
            else ->
                _profile.value = ViewState.empty(null)
        }
    }

    fun loadTipsterProfile(tipsterId: Long) = viewModelScope.launch {
        // Loading is set before collection starts, so observers see it before any result arrives.
        _profile.value = ViewState.loading()
        tipsterUseCase.getPrice(tipsterId).collect {
            updateProfile(it)
        }
    }
}
