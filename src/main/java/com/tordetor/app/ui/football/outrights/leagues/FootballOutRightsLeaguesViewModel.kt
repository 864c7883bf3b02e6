/*
 * Turns the event-selection flow for one id into ViewState values that a screen observes. Each
 * fetch first posts loading, then maps every emitted result to success with its data, to an error
 * carrying its message, or to a generic message.
 */
package com.tordetor.app.ui.football.outrights.leagues

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ViewState
import app.domain.contract.EventDataSource
import app.model.ResultState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

class FootballOutRightsLeaguesViewModel @Inject constructor(
    private val footballUseCase: EventDataSource
) : ViewModel() {

    /**
     * Written only inside viewModelScope, which runs on the main thread, so plain value assignment
     * is used; outside code reads it through getCardState.
     */
    private val cardState = MutableLiveData<ViewState>()
    val getCardState: LiveData<ViewState> = cardState

    fun fetchCards(slug: Long) {
        viewModelScope.launch {
            cardState.value = ViewState.loading()
            // Each emitted result replaces the previous state, and any result type other than
            // Success or Error falls to the generic message.
            footballUseCase.getEventSelections(slug).collect { result ->
                cardState.value = when (result) {
                    is ResultState.Success -> ViewState.success(result.data)
                    is ResultState.Error -> ViewState.fromMessage(result.errorMsg)
                    else -> ViewState.fromMessage()
                }
            }
        }
    }
}
