/*
 * Loads a football subevent's markets and publishes them through two LiveData streams. Each
 * successful load caches the bet odds and card details, then sends every market that has bets to
 * marketsLiveData and a group-filtered list to subeventState. The filter uses marketGroupId, so
 * callers set the group with selectMarketGroup before getSubevent or reloadMarkets. Boosts and
 * RABs markets come from a separate request that is gated by the loading flag and a per-subevent
 * cache. In the Popular Markets group they are merged in at positions taken from the user's recent
 * event ids.
 */
package com.tordetor.app.ui.football.detail.markets

import androidx.collection.set
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.collection.isNotNullOrEmpty
import app.model.BetTypeGroup
import app.model.BookmakerCode
import app.model.ResultState
import app.betting.Subevent
import app.data.repository.MarketRepository
import app.data.repository.OddsCache
import app.domain.contract.BetBuilderSource
import app.domain.contract.JalveDorSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.EventDataSource
import app.domain.contract.MarketSource
import app.domain.contract.PreferencesStore
import app.domain.contract.PromotedOfferSource
import app.domain.contract.ScheduleSource
import app.domain.contract.SessionStore
import app.jalvedor.store.BettingViewModel
import app.betting.model.Resource
import app.banners.viewmodel.BannersViewModel
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketGroup
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Extends BannersViewModel and exposes betSelectionUseCase's BetBuilderSource members directly on
 * this view model through delegation.
 */
open class FootballMarketsViewModel @Inject constructor(
    private val footballUseCase: EventDataSource,
    private val boostsAndRabsUseCase: MarketSource,
    private val boostsAndRabsRepository: MarketRepository,
    private val userStatsUseCase: SessionStore,
    private val bookmakersUseCase: BookmakerRepository,
    private val oddsUseCase: ScheduleSource,
    appConfigUseCase: JalveDorSource,
    bannersUseCase: PromotedOfferSource,
    private val betSelectionUseCase: BetBuilderSource,
    private val oddsRepository: OddsCache,
    private val oldCardRepository: BettingViewModel,
    private val userPreferencesUseCase: PreferencesStore
) : BannersViewModel(bannersUseCase, bookmakersUseCase),
    // BetBuilder
    BetBuilderSource by betSelectionUseCase {

    /**
     * Marker payload published as a success on subeventState when the Boosts and RABs group has
     * nothing to show.
     */
    object EmptyMarkets

    /**
     * Wraps the list sent on marketsLiveData, so observers can tell it apart from the plain list
     * sent on subeventState.
     */
    data class DiffusionMarkets(val markets: List<Market>)

    /**
     * Last successful subevent, which reloadMarkets reuses. It stays null until the first success.
     */
    var selectedSubevent: Subevent? = null
        private set
    /**
     * Set to true when a Boosts and RABs request starts and cleared only by updateLoading(false)
     * or selectMarketGroup. While it is true, further Boosts and RABs loads return at once.
     */
    private var loading = false
    private val _marketsLiveData = MutableLiveData<ViewState>()
    val marketsLiveData: LiveData<ViewState> = _marketsLiveData
    private val _subeventState = MutableLiveData<ViewState>()
    val subeventState: LiveData<ViewState> = _subeventState
    /**
     * The value -1 means no group filter, so every market with bets passes through
     * populateMarkets.
     */
    var marketGroupId: Long = -1L
        private set
    val appBookmakerCodes = appConfigUseCase.getSelections()

    fun getOddsBookmakerCodes(eventId: Long): List<String> {
        return oddsUseCase.getAvailableBookmakerCodes(eventId)
    }

    fun getBookmakerByCode(code: String?): Bookmaker? {
        return bookmakersUseCase.findBookmakerByCode(code)
    }

    /**
     * Every emission of the flow goes through handleSubeventResult, so a flow that emits several
     * times republishes several times.
     */
    fun getSubevent(subeventId: Long, isRefresh: Boolean) {
        _subeventState.value = ViewState.factory.loading()
        viewModelScope.launch {
            footballUseCase.getEventMarkets(subeventId, isRefresh).collect { subeventState ->
                handleSubeventResult(subeventState)
            }
        }
    }

    fun hasOdds(eventId: Long): Boolean {
        return oddsUseCase.hasOddsFromPreferredBookmakers(eventId)
    }

    fun isBookieEnabled(bookmakerCode: String): Boolean {
        return userPreferencesUseCase.isBookiePreferred(bookmakerCode)
    }

    /**
     * Re-filters the stored subevent for the current marketGroupId without a new request. It does
     * nothing before the first success or when markets is null.
     */
    fun reloadMarkets() {
        val localSubevent = selectedSubevent
        localSubevent?.markets?.filter { market -> market.bets.isNotNullOrEmpty() }?.let {
            populateMarkets(localSubevent.subeventId, it)
        }
    }

    fun updateLoading(isLoading: Boolean) {
        loading = isLoading
    }

    /**
     * Only stores the id. The caller must call reloadMarkets or getSubevent to publish the new
     * group's markets.
     */
    fun selectMarketGroup(marketGroupId: Long) {
        this.marketGroupId = marketGroupId
        // Allow boosts and RABs markets to load again for the new group
        loading = false
    }

    private fun handleSubeventResult(subeventState: ResultState<Subevent>) {
        when (subeventState) {
            is ResultState.Success -> {
                // Runs before the markets are filtered, so the filters below already see the
                // normalized bets that cacheBetOdds put in place.
                cacheBetOdds(subeventState.data)
                selectedSubevent = subeventState.data

                // Keyed by marketID, so when two markets share an id only the later one reaches
                // marketsLiveData.
                val marketsMap = mutableMapOf<Long, Market>()

                subeventState.data.markets?.filter { market ->
                    market.bets.isNotNullOrEmpty()
                }?.let { marketsList ->
                    populateMarkets(subeventState.data.subeventId, marketsList)
                    for (market in marketsList) {
                        marketsMap[market.marketID] = market
                    }
                }

                // With no market carrying bets, marketsLiveData keeps its previous value.
                if (marketsMap.isNotEmpty()) {
                    _marketsLiveData.value = ViewState.factory.success(
                        DiffusionMarkets(
                            marketsMap.values.toList()
                        )
                    )
                }

            }

            is ResultState.Error -> {
                // Failure states update subeventState only. Idle maps to serverError and
                // Maintenance maps to networkError.
                _subeventState.value =
                    ViewState.factory.fromMessage(subeventState.errorMsg)
            }

            is ResultState.Idle -> {
                _subeventState.value = ViewState.factory.serverError()
            }

            is ResultState.ApiCallError -> _subeventState.value =
                ViewState.factory.fromMessage(subeventState.errorMsg)

            is ResultState.Maintenance -> {
                _subeventState.value = ViewState.factory.networkError()
            }
        }
    }

    /**
     * Mutates each market's order in place from the session store before any filtering.
     */
    private fun populateMarkets(subEventId: Long, marketsList: List<Market>) {
        // Load user's Order of preference
        marketsList.forEach { market ->
            market.order = userStatsUseCase.findSessionValue(market.marketTypeId)
        }

        // This group ignores marketsList. The result comes from loadBoostsAndRabsMarkets, which
        // may call back twice: once from the cache and once from the network.
        if (marketGroupId == MarketGroup.MARKET_GROUP_ID_BOOSTS_AND_RABS) {
            loadBoostsAndRabsMarkets(subEventId, {
                _subeventState.value = ViewState.factory.success(it)
            }, {
                // Market is empty
                _subeventState.value = ViewState.factory.success(EmptyMarkets)
            })
        } else {
            // With a group selected, a market is kept only if its marketTypeGroupIds contains the
            // group and its type is not Boosts or RABs. For example, with group 5, ids [5, 7] and
            // a normal type the market is kept, while null ids drop it.
            val mktsByGroup = marketsList.filter { market ->
                if (marketGroupId != -1L) {
                    market.marketTypeGroupIds?.let { mktTypeGrpIds ->
                        mktTypeGrpIds.contains(marketGroupId) && market.marketTypeId !in (BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids)
                    } ?: false
                } else true
            }.toMutableList()

            if (marketGroupId == MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS) {
                // Add boostsAndRabs market to the right position
                val recentEventsIds = userStatsUseCase.getRecentEventIds()
                // check if the recent events list contains any RABs or Boosts markets

                if (recentEventsIds.any { it in BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids }) {
                    // This callback can run twice, with cached and then fresh markets. Each run
                    // rebuilds from a copy of mktsByGroup, so insertions from one run do not pile
                    // up on the next.
                    loadBoostsAndRabsMarkets(subEventId, { boostsAndRabsMarkets ->
                        // Ensure it's still 'Popular Markets' that's requested
                        if (marketGroupId != MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS) return@loadBoostsAndRabsMarkets
                        // Known markets not already listed are appended as copies retagged to
                        // Popular Markets, which leaves the originals' group ids untouched.
                        val popularMarkets = mktsByGroup.toMutableList()
                        /**
                         * Add the "Popular Markets".
                         * For every other market that's not currently displayed.
                         */
                        popularMarkets.addAll(marketsList.asSequence().filter { market ->
                            market.isKnownMarket() && !popularMarkets.contains(market)
                        }.filter { market ->
                            // Remove boosts and Rabs markets
                            market.marketTypeId !in (BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids)
                        }.map { it.copy() }.onEach { market ->
                            market.marketTypeGroupIds =
                                listOf(MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS)
                        })

                        // Only the first Boosts market and the first RABs market in the result are
                        // used.
                        val boostsMarket =
                            boostsAndRabsMarkets.find { marketItem -> marketItem.marketTypeId in BetTypeGroup.BOOSTS.ids }
                        val rabsMarket =
                            boostsAndRabsMarkets.find { marketItem -> marketItem.marketTypeId in BetTypeGroup.RABS.ids }

                        // check if Boosts is available to display
                        boostsMarket?.let {
                            val recentBoostsId =
                                recentEventsIds.find { id -> id in BetTypeGroup.BOOSTS.ids }
                            // The position is the index of the first Boosts id in the recent list.
                            // When no Boosts id is there, the lookup uses 0L, and the insertion is
                            // skipped unless that value is present.
                            val userSelectedBoostsIndex = recentEventsIds.indexOf(recentBoostsId ?: 0L)
                            if (userSelectedBoostsIndex != -1) {
                                boostsMarket.order = userSelectedBoostsIndex.toLong()
                                boostsMarket.marketTypeGroupIds =
                                    listOf(MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS)
                                // coerceAtMost keeps the index within bounds when the recent list
                                // is longer than popularMarkets.
                                popularMarkets.add(userSelectedBoostsIndex.coerceAtMost(popularMarkets.size), boostsMarket)
                            }
                        }
                        // check if Rabs is available to display
                        rabsMarket?.let {
                            val recentRabsId =
                                recentEventsIds.find { id -> id in BetTypeGroup.RABS.ids }
                            val userSelectedRabsIndex = recentEventsIds.indexOf(recentRabsId ?: 0L)
                            if (userSelectedRabsIndex != -1) {
                                rabsMarket.order = userSelectedRabsIndex.toLong()
                                rabsMarket.marketTypeGroupIds =
                                    listOf(MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS)
                                // RABs is inserted after Boosts, into the already extended list.
                                // For recent [boostId, rabsId] and list [A, B], Boosts goes to
                                // index 0, giving [Boosts, A, B], and RABs goes to index 1, giving
                                // [Boosts, RABs, A, B].
                                popularMarkets.add(userSelectedRabsIndex.coerceAtMost(popularMarkets.size), rabsMarket)
                            }
                        }

                        _subeventState.value = ViewState.factory.success(popularMarkets)
                    }, {
                        // With no Boosts or RABs data, the Popular Markets list is published
                        // without them.
                        addPopularMarkets(mktsByGroup, marketsList)
                    }
                    )
                } else {
                    addPopularMarkets(mktsByGroup, marketsList)
                }
            } else {
                _subeventState.value = ViewState.factory.success(mktsByGroup)
            }
        }
    }

    private fun loadBoostsAndRabsMarkets(
        subEventId: Long,
        onMarketReceived: (List<Market>) -> Unit,
        onEmptyData: () -> Unit,
    ) {
        // Returns without calling either callback, so subeventState keeps whatever it last held.
        if (loading) {
            return
        }
        loading = true
        // Captures the group at request time, so results that arrive after the user switched
        // groups are dropped.
        val trackedMarketGroup = marketGroupId
        // A stored empty list is non-null, so onMarketReceived then runs with an empty list and
        // the Popular Markets path inserts nothing.
        val cachedMarkets = boostsAndRabsRepository.getMarketCache()[subEventId]
        if (cachedMarkets != null) {
            onMarketReceived(cachedMarkets)
        } else {
            // The loading state is shown only when there is nothing cached to display first.
            _subeventState.value = ViewState.factory.loading()
        }

        viewModelScope.launch {
            val sessionValues = userStatsUseCase.getRecentSearches()
            val activeBookmakers = bookmakersUseCase.getActiveBookmakers()
            // Active bookmaker codes plus recent searches are used only when active bookmakers
            // exist. They are then mapped through getBookieCode and deduplicated.
            val bookieCodes = if (activeBookmakers.isNotNullOrEmpty()) {
                (activeBookmakers?.map { it.bookmakerCode }
                    ?: emptyList()) + sessionValues
            } else emptyList()

            boostsAndRabsUseCase.getMarketPair(subEventId,
                bookieCodes.map {
                    BookmakerCode.getBookieCode(it)
                }.distinct().toTypedArray()).collect { (boostsSpecials, rABsSpecials, betCount) ->
                if (boostsSpecials != null && rABsSpecials != null && betCount != null) {
                    val boostsBetCount = betCount.getTotalBoostsBetCount()
                    val rABsBetCount = betCount.getTotalRABsBetCount()
                    // Empty only when both counts are zero. For example, Boosts 0 and RABs 3
                    // builds just the RABs market.
                    val isEmpty = boostsBetCount + rABsBetCount == 0
                    if (isEmpty) {
                        // The empty result is cached even when the group has changed since the
                        // request. A non-empty result, by contrast, is cached only after the group
                        // check passes.
                        boostsAndRabsRepository.getMarketCache()[subEventId] = emptyList()
                        if (marketGroupId != trackedMarketGroup) {
                            return@collect
                        }
                        // Market is empty
                        onEmptyData()
                    } else {
                        // Prevent concurrent callbacks by comparing with the request marketGroup
                        if (marketGroupId != trackedMarketGroup) {
                            return@collect
                        }
                        // When both are present, Boosts is always placed before RABs.
                        val markets = mutableListOf<Market>()
                        if (boostsBetCount > 0) markets.add(
                            Market.makeBoostsMarket(
                                boostsSpecials.bets, boostsBetCount
                            )
                        )
                        if (rABsBetCount > 0) markets.add(
                            Market.makeRabsMarket(
                                rABsSpecials.bets, rABsBetCount
                            )
                        )
                        boostsAndRabsRepository.getMarketCache()[subEventId] = markets
                        onMarketReceived(markets)
                    }
                } else {
                    // A null in any part of the pair is treated as an empty result and cached as
                    // such.
                    boostsAndRabsRepository.getMarketCache()[subEventId] = emptyList()
                    if (marketGroupId != trackedMarketGroup) {
                        return@collect
                    }
                    // Market is empty
                    onEmptyData()
                }
            }
        }
    }

    /**
     * Stores the subevent's card details. For each bet it then records the best odd, saves the raw
     * bet to the card repository, and swaps the market's bets for their normalized versions.
     */
    private fun cacheBetOdds(subevent: Subevent) {
        oldCardRepository.putCardDetails(subevent.subeventId, Resource.success(subevent))
        subevent.markets?.forEach { market ->
            val newBets = mutableListOf<Bet>()
            market.bets.forEach { bet ->
                // Construct a common bet object for the markets for own use
                bet.bestOdd()?.let { oddsRepository.updateOdds(bet.betId, it) }
                newBets.add(oddsRepository.normalizeBet(bet))
                oldCardRepository.putBet(bet)
            }
            market.updateListOfBets(newBets)
        }
    }

    /**
     * Mutates mktsByGroup in place, appending known markets not already in it, excluding Boosts
     * and RABs. The appended markets are copies tagged with only the Popular Markets group.
     */
    private fun addPopularMarkets(mktsByGroup: MutableList<Market>, marketsList: List<Market>) {
        mktsByGroup.addAll(marketsList.asSequence().filter { market ->
            market.isKnownMarket() && !mktsByGroup.contains(market)
        }.filter { market ->
            // Remove boosts and Rabs markets
            market.marketTypeId !in (BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids)
        }.map { it.copy() }.onEach { market ->
            market.marketTypeGroupIds = listOf(MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS)
        })
        _subeventState.value = ViewState.factory.success(mktsByGroup)
    }
}
