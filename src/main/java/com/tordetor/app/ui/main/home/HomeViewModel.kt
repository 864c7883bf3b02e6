/*
 * Backs the home screen by loading the sport carousel, favourite sport and homepage banners into
 * LiveData, and by turning bet taps into events. The screen pushes banner view items, football bet
 * ids and selected bet ids in through the set methods. onBetSelected checks a tapped id against
 * all three, so those setters must run before taps can match. loadBanners collects a flow of
 * result states through handleBanners. openJalveDor wraps a bet in a JalvedorViewModel and sends
 * it through the same events LiveData.
 */
package com.tordetor.app.ui.main.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.jalvedor.store.JalveDorRepository
import app.model.CategoryGroup
import app.model.Odd
import app.model.ResultState
import app.banner.Banner
import app.banner.BannerLevel
import app.banner.BannerTarget
import app.betting.report.BetSelection
import app.data.repository.AppSession
import app.data.repository.BetSettingsRepository
import app.data.repository.UserSettings
import app.domain.contract.BookmakerRepository
import app.domain.contract.ItemSource
import app.domain.contract.PreferencesStore
import app.domain.contract.PromotedOfferSource
import app.domain.contract.SessionStore
import app.domain.contract.StatsSource
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.domain.model.promo.PromotedOffer
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

class HomeViewModel @Inject constructor(
    private val sportCarouselUseCase: ItemSource,
    private val bannersUseCase: PromotedOfferSource,
    private val categoriesUseCase: StatsSource,
    private val bookmakersUseCase: BookmakerRepository,
    private val settingsRepository: AppSession,
    private val appConfigRepository: UserSettings,
    private val jalvedorRepository: JalveDorRepository,
    private val userPreferencesUseCase: PreferencesStore,
    private val remoteConfigRepository: BetSettingsRepository,
    private val userStatsUseCase: SessionStore
) : ViewModel() {
    /**
     * Each mutable LiveData here is written only inside this class and exposed read-only.
     */
    private val _sportTiles = MutableLiveData<ViewState>()
    val sportTiles: LiveData<ViewState> = _sportTiles

    private val _events = MutableLiveData<Event>()
    val events: LiveData<Event> = _events

    private val _banners = MutableLiveData<ViewState>()
    val banners: LiveData<ViewState> = _banners

    private val _favouriteSport = MutableLiveData<CategoryGroup>()
    val favouriteSport: LiveData<CategoryGroup> = _favouriteSport

    /**
     * Replaced wholesale by the set methods and read by onBetSelected and findBannerIdForBet;
     * while still empty, taps match nothing.
     */
    private var bannerItems: List<BannerViewItem> = emptyList()
    private var footballBetIds: Set<Long> = emptySet()
    private var selectedBetIds: Set<Long> = emptySet()

    /**
     * Sent through events, with onBetSelected and openJalveDor as the only senders.
     */
    sealed class Event {
        class BetSelected(val betId: Long) : Event()

        class FootballBetSelected(val betId: Long) : Event()

        class BannerSelected(val id: Long) : Event()

        class JalveDor(
            val bookieViewModel: JalvedorViewModel,
            val jalvedorRepository: JalveDorRepository,
            val odds: List<Odd>
        ) : Event()
    }

    fun loadFavouriteSport() {
        viewModelScope.launch {
            val sport = userPreferencesUseCase.getSelectedPreference()
            _favouriteSport.value = sport
        }
    }

    /**
     * True only when the stored preference is FOOTBALL and getMinOdds() returns false; loadBanners
     * then requests banners with an empty bookmaker list.
     */
    internal suspend fun shouldForceGenericBanners(): Boolean =
        userPreferencesUseCase.getSelectedPreference() == CategoryGroup.FOOTBALL &&
            remoteConfigRepository.getMinOdds() == false

    fun loadSportCarousel() {
        viewModelScope.launch {
            val result = sportCarouselUseCase.getItems()
            _sportTiles.value = ViewState.success(result)
        }
    }

    fun setBanners(items: List<BannerViewItem>) {
        bannerItems = items
    }

    /**
     * Only FootballSubeventItem entries count, and an item with null bets adds nothing. Ids
     * repeated across items collapse, so subevents with bets 5, 6 and 6 give {5, 6}.
     */
    fun setFootballBetIds(footballContentItems: List<FootballViewItem>) {
        footballBetIds =
            footballContentItems.filterIsInstance<FootballSubeventItem>()
                .flatMap { item -> item.bets.orEmpty().map { bet -> bet.betId } }
                .toSet()
    }

    fun setSelectedBetIds(list: List<BetSelection>?) {
        selectedBetIds = list?.map { it.betId }?.toSet() ?: setOf()
    }

    /**
     * The three checks are independent, so one id can post up to three events, in the order
     * banner, football, selected bet. Each assignment replaces the previous value, and an observer
     * that is not active receives only the last one.
     */
    fun onBetSelected(betId: Long) {
        findBannerIdForBet(betId)?.let { bannerId ->
            _events.value = Event.BannerSelected(bannerId)
        }

        if (footballBetIds.contains(betId)) {
            _events.value = Event.FootballBetSelected(betId)
        }

        if (selectedBetIds.contains(betId)) {
            _events.value = Event.BetSelected(betId)
        }
    }

    // A banner whose clickout targets a bet matches on the clickout id; other banners match on their bet ids.
    private fun findBannerIdForBet(betId: Long): Long? {
        return bannerItems.find { viewItem ->
            val banner = viewItem.dataObject as? Banner ?: return@find false
            if (banner.clickout?.clickoutType == BannerTarget.BET) {
                banner.clickout?.id == betId
            } else {
                betId in banner.betIds
            }
        }?.id
    }

    private fun handleBanners(result: ResultState<Pair<List<PromotedOffer>, List<Banner>>>) {
        when (result) {
            is ResultState.Success -> {
                val list = mutableListOf<BannerViewItem>()
                val sportsbookBanners =
                    result.data.first.map {
                        BannerViewItem.fromPromotedOffer(
                            it,
                            bookmakersUseCase.findBookmakerByCode(it.bookmakerCode)
                        )
                    }
                // Only the first promoted offer is kept, and it leads the list; all other banners
                // follow. For example, 3 offers and 2 banners yield [offer1, banner1, banner2].
                sportsbookBanners.firstOrNull()?.let { list.add(it) }
                val otherBanners =
                    result.data.second.map {
                        BannerViewItem.fromBanner(
                            it,
                            it.bookmakerCode?.let { code -> bookmakersUseCase.findBookmakerByCode(code) }
                        )
                    }

                if (otherBanners.isNotNullOrEmpty()) {
                    list.addAll(otherBanners)
                }
                _banners.value = ViewState.success(list)
            }

            is ResultState.Idle -> {
                _banners.value = ViewState.idle()
            }

            is ResultState.Error -> {
                _banners.value = ViewState.fromMessage(result.errorMsg)
            }

            else -> {
                // Any state other than Success, Idle or Error is shown as a message-less state.
                _banners.value = ViewState.fromMessage(null)
            }
        }
    }

    fun loadBanners() {
        viewModelScope.launch {
            // Loading is posted before the suspend calls, so the UI shows it while preferences and
            // banners are fetched.
            _banners.value = ViewState.loading()
            val bookmakerIds =
                if (shouldForceGenericBanners()) {
                    emptyList()
                } else {
                    userPreferencesUseCase
                        .getPreferredBookmakers()
                        .map(CategoryGroup::groupId)
                }
            val resultStateFlow =
                bannersUseCase.getBanners(BannerLevel.HOMEPAGE, null, null, bookmakerIds)
            // collect suspends for the life of the flow, so every emitted state reaches
            // handleBanners until the flow completes or viewModelScope is cancelled.
            resultStateFlow.collect(::handleBanners)
        }
    }

    fun loadCategories() {
        viewModelScope.launch {
            categoriesUseCase.getStats()
        }
    }

    fun isBookmakerPreferred(bookmakerCode: String) = userPreferencesUseCase
        .isBookiePreferred(bookmakerCode)

    fun minOdds() = remoteConfigRepository.getMinOdds()

    fun isSessionExpired() = userStatsUseCase.isSessionExpired()

    fun openJalveDor(bet: Bet) {
        // A bet without a bookmaker code opens nothing and posts no event.
        val bookieCode = bet.bookmakerCode ?: return
        // Called before bet.odds is read below, so the view model and the event both get the odds
        // as this call leaves them.
        bet.updateOddsWithBetID()
        val bookieViewModel = JalvedorViewModel(
            bookieCode,
            bookmakersUseCase::findBookmakerByCode,
            listOf(bet.betId),
            listOf(bet),
            null,
            null,
            bet.odds,
            settingsRepository.sessionState,
            null,
            null,
            appConfigRepository.recentSearches,
            null
        )
        _events.value =
            Event.JalveDor(
                bookieViewModel,
                jalvedorRepository,
                bet.odds ?: arrayListOf()
            )
    }
}
