/*
 * Loads the promotions and exposes the banner matching one id as a ViewState through LiveData that
 * a screen observes. loadBanner runs in viewModelScope, so the work is cancelled when the
 * ViewModel is cleared. showBanner maps each emitted result to a success or error state.
 */
package com.tordetor.app.ui.offers.banners

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.promo.PromotedOffer
import app.model.ResultState
import app.banner.Banner
import app.data.repository.SessionManager
import app.domain.contract.BookmakerRepository
import app.domain.contract.PromotedOfferSource
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PromotionBannerViewModel @Inject constructor(
    private val sessionRepository: SessionManager,
    private val bookmakersUseCase: BookmakerRepository,
    private val bannersUseCase: PromotedOfferSource
) : ViewModel() {

    /**
     * Only this class writes the state, and observers get the read-only view.
     */
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    fun isAuthenticated(): Boolean {
        return sessionRepository.isSessionActive()
    }

    fun findBookmaker(cid: String?): Bookmaker? {
        // A null cid returns null without querying the repository.
        return cid?.let { bookmakersUseCase.findBookmakerByCode(it) }
    }

    fun loadBanner(id: Long) {
        viewModelScope.launch {
            // postValue delivers on the main thread from any thread. A later post made before
            // delivery replaces an earlier one.
            mutableState.postValue(ViewState.loading())
            val resultFlow = bannersUseCase.getBanners(null, null, null)
            // collect suspends until the flow completes, so every emitted result updates the
            // state, not only the first.
            resultFlow.collect {
                showBanner(it, id)
            }
        }
    }

    // Picks the banner with the given id out of the loaded banners
    private fun showBanner(result: ResultState<Pair<List<PromotedOffer>, List<Banner>>>, id: Long) {
        when (result) {
            is ResultState.Success -> {
                // Only the second list of the pair is searched. With banners 5 and 9 loaded,
                // requesting 9 posts that banner, and requesting 7 matches nothing.
                val banner = result.data.second.find { it.id == id }

                if (banner != null) {
                    mutableState.postValue(ViewState.success(banner))
                } else {
                    // A missing id still counts as success, with null data, rather than as an
                    // error.
                    mutableState.postValue(ViewState.success(null))
                }
            }
            is ResultState.Error -> {
                mutableState.postValue(ViewState.fromMessage(result.errorMsg))
            }
            is ResultState.Idle -> {
                // An Idle result is reported as a server error.
                mutableState.postValue(ViewState.serverError())
            }
            else -> {
                // Any other ResultState subtype falls through to fromMessage with a null message.
                mutableState.postValue(ViewState.fromMessage(null))
            }
        }
    }

}
