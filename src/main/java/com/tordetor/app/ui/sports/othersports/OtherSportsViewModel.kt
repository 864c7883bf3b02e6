/*
 * Holds the card-list screen state as LiveData of ViewState, fed by a GolfCardSource. Calling
 * getSportCards first publishes loading. It then collects the source's flow in viewModelScope, and
 * handleResult maps each emitted ResultState to a ViewState. Collection is cancelled when the
 * ViewModel is cleared.
 */
package com.tordetor.app.ui.sports.othersports

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.GolfCardSource
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

open class OtherSportsViewModel @Inject constructor(private val otherSportsUseCase : GolfCardSource) : ViewModel() {
    private val mutableCards: MutableLiveData<ViewState> = MutableLiveData()
    val cards: LiveData<ViewState> = mutableCards

    private fun handleResult(result: ResultState<List<EventCard>>) {
        // The when has no else branch and is used as a value, so a new ResultState subtype will
        // not compile until it gets a branch here.
        mutableCards.value = when (result) {
            is ResultState.Success -> ViewState.success(result.data)
            is ResultState.Error -> ViewState.failure(result.errorMsg)
            // Idle is matched by equality rather than by type.
            ResultState.Idle -> ViewState.idle()
            is ResultState.ApiCallError -> ViewState.failure(result.errorMsg)
            is ResultState.Maintenance -> ViewState.maintenance()
        }
    }

    fun getSportCards(id: Long) {
        // Loading is set on the calling thread before the coroutine starts, so observers see it
        // before any result arrives.
        mutableCards.value = ViewState.loading()
        viewModelScope.launch {
            otherSportsUseCase.getGolfCardList(id).collect {
                handleResult(it)
            }
        }
    }
}
