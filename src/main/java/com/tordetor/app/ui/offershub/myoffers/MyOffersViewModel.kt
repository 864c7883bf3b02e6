/*
 * Drives a screen of promotional banners grouped by bookmaker, with a tab row that always starts
 * with a "View All" entry. loadOffers fetches the section and hides it on error or when no
 * bookmaker has banners. Otherwise it stores the grouped and flat banner lists through
 * applyBanners and resetTabs. selectBookmaker then republishes the tab row with the chosen code
 * marked and emits that bookmaker's banners, using state that only a successful load fills. Bet
 * actions pass straight through to the bet builder and the jalvedor setup.
 */
package com.tordetor.app.ui.offershub.myoffers

import app.model.OddsFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.jalvedor.store.JalveDorRepository
import app.banner.Banner
import app.domain.contract.MyOffersSource
import app.domain.contract.BetBuilderSource
import app.domain.contract.JalveDorSource
import app.domain.contract.BookmakerRepository
import app.model.MyOffersDomain
import app.model.Odd
import app.model.ResultState
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.utils.common.BitmapProvider
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.coroutines.launch
import javax.inject.Inject

class MyOffersViewModel @Inject constructor(
    private val myOffersUseCase: MyOffersSource,
    private val resourceProvider: BitmapProvider,
    private val betSelectionUseCase: BetBuilderSource,
    private val appConfigUseCase: JalveDorSource,
    private val jalvedorRepository: JalveDorRepository,
    private val bookmakersUseCase: BookmakerRepository
) : ViewModel() {

    /**
     * Read by buildTabs and createViewAllTab, so it must be set by loadOffers or selectBookmaker
     * before either runs, or access throws.
     */
    private lateinit var selectedBookmakerCode: String

    private val sectionNameMutable = MutableLiveData<String>()
    val sectionName: LiveData<String> = sectionNameMutable

    private val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingMutable

    private val errorEventMutable = MutableLiveData<Unit>()
    val errorEvent: LiveData<Unit> = errorEventMutable

    private val offersVisibleMutable = MutableLiveData<Boolean>()
    val offersVisible: LiveData<Boolean> = offersVisibleMutable

    /**
     * Carries the tab circles, while tabs below carries the banner items for the current
     * selection.
     */
    private val bannersMutable = MutableLiveData<List<BookmakerCircle>>()
    val banners: LiveData<List<BookmakerCircle>> = bannersMutable

    private val tabsMutable = MutableLiveData<List<BannerViewItem>>()
    val tabs: LiveData<List<BannerViewItem>> = tabsMutable

    fun selectBet(bet: Bet, onResult: (List<Bet>, Boolean) -> Unit): Boolean {
        // Returns addBet's result unchanged; the callback is handed over as is.
        return betSelectionUseCase.addBet(bet, onResult)
    }

    fun addToJalvedor(bet: Bet, callback: (JalvedorViewModel, JalveDorRepository, List<Odd>) -> Unit) {
        // A bet with no bookmaker code is dropped and the callback never runs.
        val bookmakerCode: String = bet.bookmakerCode ?: return
        // Runs before bet.odds is read below, so both the view model and the third callback
        // argument see the updated odds.
        bet.updateOddsWithBetID()
        // A null bet builder state falls back to DECIMAL odds, and null odds become an empty list
        // for the callback.
        callback(
            JalvedorViewModel(
                bookieCode = bookmakerCode,
                getBookmakerCallback = bookmakersUseCase::findBookmakerByCode,
                betIds = listOf(bet.betId),
                bets = listOf(bet),
                offers = null,
                extraBets = null,
                odds = bet.odds,
                oddsFormat = betSelectionUseCase.getBetBuilderState() ?: OddsFormat.DECIMAL,
                betBookmakerList = null,
                betBettingOffers = null,
                listOfBookiesToPromote = appConfigUseCase.getSelections(),
                jalvedorErrors = null
            ),
            jalvedorRepository,
            bet.odds ?: emptyList()
        )
    }

    /**
     * Written only by applyBanners; until a successful load these stay empty, and selectBookmaker
     * then yields no banners.
     */
    private var bannersByBookmaker: Map<Bookmaker, List<Banner>> = HashMap()
    private var allBanners: List<Banner> = emptyList()
    private var bookmakers: List<Bookmaker> = emptyList()

    fun selectBookmaker(bookmakerCode: String) {
        selectedBookmakerCode = bookmakerCode

        var requestedBanners: List<Banner> = emptyList()

        // "View All" is the sentinel code shared with createViewAllTab and loadOffers; it shows
        // the flat allBanners list.
        if (selectedBookmakerCode == "View All") {
            requestedBanners = allBanners
        } else {
            // The first bookmaker with a matching code wins. An unknown code leaves the list empty
            // and marks no tab selected.
            for (i in 0 until bookmakers.size) {
                if (bookmakers[i].bookmakerCode == bookmakerCode) {
                    requestedBanners =
                        if (bannersByBookmaker[bookmakers[i]] != null) bannersByBookmaker[bookmakers[i]]!! else emptyList()
                    break
                }
            }
        }

        // Rebuilt on every selection so each circle's isSelected follows the new code.
        bannersMutable.value = buildTabs(bookmakers)
        tabsMutable.value = requestedBanners.toBannerViewItems { code -> findBookmaker(code) }
    }

    fun loadOffers() {
        viewModelScope.launch {
            // Reset before the request so the tabs built by resetTabs mark View All.
            selectedBookmakerCode = "View All"
            offersVisibleMutable.value = true
            loadingMutable.value = true

            // Any other result state leaves the visibility set to true above and only clears
            // loading.
            when (val result = myOffersUseCase.getMyOffers()) {
                is ResultState.Success -> {
                    val myOffersSection = result.data
                    when {
                        // Hide the offers when no bookmaker has banners
                        myOffersSection.bannersGroupedByBookmaker.isEmpty() -> {
                            // The section name keeps its earlier value in this case.
                            offersVisibleMutable.value = false
                        }   // Map the returned bookMakers if they are not empty

                        else -> {
                            sectionNameMutable.value = myOffersSection.sectionName
                            offersVisibleMutable.value = true
                            applyBanners(myOffersSection)
                        }
                    }
                }

                is ResultState.Error -> {
                    offersVisibleMutable.value = false
                    // LiveData keeps this value, so an observer that attaches again receives the
                    // error signal again.
                    errorEventMutable.value = Unit
                }

                else -> {}
            }
            // Reached after every branch, so loading is always cleared once the call returns.
            loadingMutable.value = false
        }
    }

    private fun findBookmaker(bookmakerCode: String?): Bookmaker? {
        // A null code matches only a bookmaker whose code is also null.
        return bookmakers.firstOrNull { it.bookmakerCode == bookmakerCode }
    }

    private fun buildTabs(bookmakers: List<Bookmaker>): List<BookmakerCircle> {
        return listOf(createViewAllTab()) +
                bookmakers.toBookmakerCircleList { code -> code == selectedBookmakerCode }
    }

    private fun createViewAllTab(): BookmakerCircle {
        return BookmakerCircle(
            title = resourceProvider.getString(R.string.view_all),
            bookmakerCode = "View All",
            colorCode = resourceProvider.getString(R.color.tordetorPrimary),
            imgUrl = null,
            defaultImageId = R.drawable.ic_view_all_icon,
            isSelected = "View All" == selectedBookmakerCode
        )
    }

    /**
     * The maps must be stored before resetTabs, because selectBookmaker reads them.
     */
    private fun applyBanners(myOffersSection: MyOffersDomain) {
        bannersByBookmaker = myOffersSection.bannersGroupedByBookmaker
        allBanners = myOffersSection.allBanners
        resetTabs(myOffersSection)
    }

    private fun resetTabs(myOffersSection: MyOffersDomain) {
        // Tab order follows the key iteration order of the map returned by the source.
        bookmakers = myOffersSection.bannersGroupedByBookmaker.keys.toMutableList()
        // selectBookmaker publishes the tab row again right after, so observers receive it twice
        // per load.
        bannersMutable.value= buildTabs(bookmakers)
        selectBookmaker("View All")
    }
}
