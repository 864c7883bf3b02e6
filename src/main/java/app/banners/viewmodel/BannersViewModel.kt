/*
 * Turns a section's promoted offers and banners into one list of banner items and publishes it,
 * with the section's dismissed flag, as a ViewState. loadBanners posts loading, then collects the
 * source's flow and passes each emission to handleResult, which maps it to an error, idle or
 * success state. The section's view time is written back to the same source.
 */
package app.banners.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.banner.Banner
import app.banner.BannerLevel
import app.domain.contract.BookmakerRepository
import app.domain.contract.PromotedOfferSource
import app.model.ResultState
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.domain.model.promo.PromotedOffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * ViewModel that loads banners and promoted offers and exposes them, together with
 * the dismissed state of the section, as a [ViewState].
 */
open class BannersViewModel(
    bannersUseCase: PromotedOfferSource,
    bookmakersUseCase: BookmakerRepository
) : ViewModel() {
    /**
     * A success carries a Pair of the banner items (List<BannerViewItem>) and whether the
     * section's offer was dismissed, read when the success state is built.
     */
    private val mutableBanners = MutableLiveData<ViewState>()

    /**
     * Read-only view for observers; only this class posts to mutableBanners.
     */
    val banners: LiveData<ViewState> get() = mutableBanners
    private val bannersUseCase = bannersUseCase
    private val bookmakersUseCase = bookmakersUseCase

    fun loadBanners(
        level: BannerLevel?,
        filteredSportIds: List<Long>?,
        sectionTimestamp: Long?,
        sectionKey: String
    ) {
        viewModelScope.launch {
            mutableBanners.postValue(ViewState.loading())

            val bannersResultState = bannersUseCase.getBanners(
                level = level,
                categoryIds = filteredSportIds,
                sportId = sectionTimestamp
            )

            // Every emission of the flow posts a new state, so one call can publish several;
            // postValue hands values to the main thread, and if several are posted before it runs,
            // observers get only the last.
            bannersResultState.collect { resultState ->
                handleResult(resultState, sectionTimestamp, sectionKey)
            }
        }
    }

    private fun handleResult(
        resultState: ResultState<Pair<List<PromotedOffer>, List<Banner>>>,
        sectionTimestamp: Long?,
        sectionKey: String
    ) {
        return when (resultState) {
            is ResultState.Error -> {
                mutableBanners.postValue(ViewState.error(resultState.errorMsg))
            }

            is ResultState.Idle -> {
                mutableBanners.postValue(ViewState.idle())
            }

            is ResultState.Success -> {
                val bannerItemsList = mutableListOf<BannerViewItem>()

                // Each offer is paired with the bookmaker found for its code.
                val promotionList = resultState.data.first.map {
                    BannerViewItem.fromPromotedOffer(it, bookmakersUseCase.findBookmakerByCode(it.bookmakerCode))
                }

                // Only the first promoted offer is shown
                promotionList.firstOrNull()?.let {
                    bannerItemsList.add(it)
                }

                // Banners follow the promoted offer in the list; a banner with no bookmaker code
                // gets null instead of a lookup.
                val banners = resultState.data.second.map {
                    BannerViewItem.fromBanner(
                        it,
                        it.bookmakerCode?.let { bookmakerCode -> bookmakersUseCase.findBookmakerByCode(bookmakerCode) },
                        sectionTimestamp
                    )
                }

                if (banners.isNotNullOrEmpty()) {
                    bannerItemsList.addAll(banners)
                }

                // The dismissed flag is read anew for each success, not cached.
                mutableBanners.postValue(
                    ViewState.success(
                        Pair(
                            bannerItemsList,
                            bannersUseCase.isOfferDismissed(sectionKey)
                        )
                    )
                )
            }

            else -> {
                // Any other ResultState subtype is published as an error with no message.
                mutableBanners.postValue(ViewState.error(null))
            }
        }
    }

    /** Resets the recorded view time of [sectionKey]. */
    fun clearSectionTimestamp(sectionKey: String) {
        // The section key is kept and its time set to 0, the same path markSectionSeen uses with
        // the current clock.
        bannersUseCase.recordOfferView(sectionKey, 0)
    }

    fun markSectionSeen(sectionKey: String) {
        bannersUseCase.recordOfferView(sectionKey, System.currentTimeMillis())
    }
}
