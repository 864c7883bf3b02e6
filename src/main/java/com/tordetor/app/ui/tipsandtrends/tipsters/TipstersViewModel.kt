/*
 * Loads tipsters from a ListingSource and exposes progress as a LiveData of ViewState.
 * loadTipsters posts a loading state and then collects the source's flow in viewModelScope,
 * mapping each ResultState to a ViewState, so every emission overwrites the previous state.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.ListingSource
import app.model.ResultState
import app.model.Tipster
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class TipstersViewModel @Inject constructor(
        private val tipstersUseCase: ListingSource
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    fun loadTipsters() {
        // Collection is cancelled when the ViewModel is cleared. Each call starts a new
        // collection, and earlier ones keep running.
        viewModelScope.launch {
            mutableState.value = ViewState.factory.loading()
            tipstersUseCase.getListings().collect {
                publishResult(it)
            }
        }
    }


    /**
     * Idle maps to serverError, which the fragment shows as a connection error; any unlisted
     * result becomes a message-less error.
     */
    private fun publishResult(result: ResultState<List<Tipster>>) {
        when (result) {
            is ResultState.Success -> mutableState.value = ViewState.factory.success(result.data)
            is ResultState.Error -> mutableState.value = ViewState.factory.fromMessage(result.errorMsg)
            is ResultState.Idle -> mutableState.value = ViewState.factory.serverError()
            else -> mutableState.value = ViewState.factory.fromMessage(null)
        }
    }
}
