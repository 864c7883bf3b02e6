/*
 * Loads promoted offers from the injected source and exposes only the first one as view state.
 * getPromotedOffers sets loading, then collects the source's flow, passing each emission to
 * handleResult in order. On a non-empty success, handleResult maps the result to view state and
 * keeps the first offer and its bookmaker code in selectedOffer and searchTerm. isCleared reports
 * whether both are still null.
 */
package com.tordetor.app.ui.offers.promoted

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.domain.contract.PromotedOfferSource
import app.model.ResultState
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.promo.PromotedOffer
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PromotedOfferViewModel @Inject constructor(private val bannersUseCase: PromotedOfferSource) : ViewModel() {

    var searchTerm: String? = null

    var selectedOffer: PromotedOffer? = null

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    fun getPromotedOffers() {
        viewModelScope.launch {
            mutableState.value = ViewState.loading()
            // collect suspends until the flow completes, so every later emission overwrites the
            // state again, including after a success.
            bannersUseCase.getPromotedOffers().collect { handleResult(it) }
        }
    }

    private fun handleResult(result: ResultState<List<PromotedOffer>>) {
        when (result) {
            is ResultState.Success -> {
                // Only the first promoted offer is shown.
                if (isNotNullOrEmpty(result.data)) {
                    val firstItem = result.data.first()
                    // The fragment binds the retained offer and its bookmaker's code.
                    selectedOffer = firstItem
                    searchTerm = firstItem.bookmakerCode
                    mutableState.value = ViewState.success(firstItem)
                } else {
                    // A null or empty success list is reported as an error state carrying
                    // NoOfferAvailableException, not as an empty success.
                    mutableState.value = ViewState.fromMessage(error = NoOfferAvailableException())
                }
            }
            is ResultState.Error -> mutableState.value = ViewState.fromMessage(result.errorMsg)
            is ResultState.Idle -> mutableState.value = ViewState.idle()
            else -> {
                // Any other ResultState subtype becomes a message state with a null message.
                mutableState.value = ViewState.fromMessage(null)
            }
        }
    }

    /**
     * True only while both retained fields are null. After any non-empty success selectedOffer is
     * set, so this stays false even if bookmakerCode was null.
     */
    fun isCleared(): Boolean {
        return searchTerm == null && selectedOffer == null
    }

    /**
     * Logs the fixed screen name with both other event arguments null.
     */
    fun trackSkyBetOffer() {
        AnalyticsTracker.trackScreen(
            ScreenEvent("Sky_Bet_Offer", null, null)
        )
    }
}
