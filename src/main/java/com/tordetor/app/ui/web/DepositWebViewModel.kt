/*
 * Sends a deposit URL and a withdraw flag to the bookmaker repository and publishes the outcome as
 * a ViewState. The caller sets depositUrl and withdraw first and then calls fetchDepositUrl, which
 * emits loading followed by the mapped result.
 */
package com.tordetor.app.ui.web

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.BookmakerRepository
import app.model.ResultState
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

class DepositWebViewModel @Inject constructor(
    private val bookmakersUseCase: BookmakerRepository
) : ViewModel() {
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    var depositUrl: String? = null
    var withdraw: Boolean = false

    /**
     * The result is mapped as follows: Success with non-null data becomes success, Success with
     * null data becomes a null-message state, Idle becomes a server error, and any other subtype
     * becomes a null-message state.
     */
    private fun updateState(state: ResultState<String?>) {
        this.mutableState.value = when (state) {
            is ResultState.Success -> state.data?.let { ViewState.success(it) } ?: ViewState.fromMessage(null)
            is ResultState.Error -> ViewState.fromMessage(state.errorMsg)
            is ResultState.Idle -> ViewState.serverError()
            else -> ViewState.fromMessage(null)
        }
    }

    fun fetchDepositUrl() {
        viewModelScope.launch {
            // If depositUrl is still null, the coroutine exits before emitting loading, so
            // observers see no change.
            if (depositUrl == null)
                return@launch
            mutableState.value = ViewState.loading()
            val oauthState = bookmakersUseCase.saveBookmaker(depositUrl!!, withdraw)
            updateState(oauthState)
        }
    }
}
