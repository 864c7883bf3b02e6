package app.jalvedor.store

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.FilterSelection
import app.model.SectionTab
import app.model.SelectedLeague
import app.model.SelectedMarket
import app.model.TipSortOrder
import app.coupons.Coupon
import app.league.model.Leagues
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import app.betting.Subevent
import app.favourite.dialog.FavouriteButtonBinder.FavouriteType
import app.match.events.DiffusionMatchStatsData
import app.match.events.DiffusionSubevent
import app.betting.model.Resource
import app.bet.status.RaceSubeventTask.SubeventData
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballListBuilder
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market

/**
 * Contract for the betting screen's shared state: filters, keyed caches of cards, coupons, leagues
 * and markets, and per-id LiveData streams.
 */
interface BettingViewModel {


    /**
     * Begins observing the event selection stream for this id and then clears its current value.
     */
    fun observeSelections(selectionId: Long, owner: LifecycleOwner)

    fun putCardResource(item: Resource<DiffusionMatchStatsData>, categoryId: Long)

    fun clearSelections(selectionId: Long)

    fun getSelectedPairs(): LiveData<Resource<Pair<String, FootballListBuilder>>>

    fun setSelectedPairs(value: Resource<Pair<String, FootballListBuilder>>)

    fun getCouponFromCache(key: String): Coupon?

    fun putCardDetails(categoryId: Long, value: Resource<Subevent>)

    fun putBet(value: Bet)

    /**
     * The returned stream is mutable, so callers set the badge count on it directly.
     */
    fun getBadgeCount(): MutableLiveData<Int>

    fun getScreenState(): LiveData<SectionTab>

    fun getMarketPairs(): LiveData<Resource<Pair<String, FootballListBuilder>>>

    fun getLeaguesResource(): LiveData<Resource<Leagues>>

    fun getBetResults(): LiveData<Resource<Triple<FavouriteType, Boolean, Long>>>

    fun removeSelectionObservers(owner: LifecycleOwner)

    fun clearSelection(selectionId: Long)

    fun putSelection(selectionId: Long, pair: Pair<FootballCardItems, Int?>)

    /**
     * Returns every card key indexed for the event, or an empty list when none are indexed.
     */
    fun getCardKeys(eventId: Long): List<String>

    fun saveCoupon(key: String, coupon: Coupon)

    fun getMarketResource(categoryId: Long): LiveData<Resource<Market>?>

    fun putEventResource(item: Resource<DiffusionSubevent>, eventId: Long)

    /**
     * Looks up the card cached under a key built from the team, start date and categories, and
     * returns its subevent whose id equals eventId, or null.
     */
    fun findSubevent(
        teamId: Long,
        eventId: Long,
        startDate: String,
        categories: List<Long>
    ): Subevent?

    fun indexCardKeys(card: EventCard, key: String)

    fun putMarketResource(categoryId: Long, value: Resource<Market>)

    fun putPendingCard(key: String, card: EventCard)

    fun putLeague(key: String, leagues: Leagues)

    fun putResourceItem(categoryId: Long, resourceValue: Resource<SubeventData>)

    /**
     * Updates the held market filter and forwards the same arguments to the bet slip store.
     */
    fun applyFilter(kindIds: MutableList<Long>?, cardIds: MutableList<Long>?, sortOrder: TipSortOrder?, reset: Boolean, market: String?)

    fun setLeaguesResource(leagues: Resource<Leagues>)

    /**
     * A null list is ignored and leaves any earlier entry for the key unchanged.
     */
    fun putMarkets(key: String, markets: List<Market>?)

    fun setScreenState(state: SectionTab)

    fun getCoupon(key: String): Coupon?

    fun resetPairSelection()

    fun getMarketFilter(): SelectedMarket?

    fun putSavedCard(cardKey: String, card: EventCard)

    fun putCardByKey(key: String, card: EventCard)

    fun observeCardSelections(selectionId: Long, owner: LifecycleOwner)

    fun getSelectedCard(): FootballCardItems?

    fun getCardSelection(selectionId: Long): LiveData<Pair<FootballCardItems, Int?>?>

    fun getCardByKey(cardKey: String): EventCard?

    fun setKeyList(keyList: List<String>)

    fun getBet(betId: Long): LiveData<Bet?>

    fun getKeyList(): LiveData<List<String>>

    fun getEventResource(eventId: Long): LiveData<Resource<DiffusionSubevent>?>

    fun getCardResource(categoryId: Long): LiveData<Resource<DiffusionMatchStatsData>?>

    fun applyCountriesAndCards(leagues: List<Country>?, cards: List<EventCard>?)

    /**
     * Resets only the screen tab; filters, caches and streams keep their values.
     */
    fun resetState()

    fun getBetById(betId: Long?): Bet?

    fun putCardSelection(selectionId: Long, pair: Pair<FootballCardItems, Int?>)

    /**
     * Replaces the value on the stream returned by getMarketPairs.
     */
    fun setPairResource(pairResource: Resource<Pair<String, FootballListBuilder>>)

    fun getPendingCard(cardKey: String): EventCard?

    fun getLeague(leagueKey: String): Leagues?

    fun removeCardObservers(owner: LifecycleOwner)

    fun getSavedCard(cardKey: String): EventCard?

    fun putCouponCache(key: String, value: Coupon?)

    fun getMarkets(key: String): List<Market>?

    fun resetSelectedPairs()

    fun setSelectedCard(value: Resource<FootballCardItems>)

    /**
     * Builds a football request from the current card and market filters.
     */
    fun createBetRequest(couponName: String?, couponId: Long): FilterSelection

    fun getEventSelection(selectionId: Long): LiveData<Pair<FootballCardItems, Int?>?>

    fun getCardFilter(): SelectedLeague?

    fun getResourceItem(categoryId: Long): LiveData<Resource<SubeventData>?>

    fun getSelectedCardResource(): LiveData<Resource<FootballCardItems>>

    fun setBetResult(betResult: Resource<Triple<FavouriteType, Boolean, Long>>)
}
