/*
 * Keeps betting-screen state in memory: plain HashMaps serve as keyed caches for cards, coupons,
 * markets and leagues, while everything the UI observes is held in LiveData, with per-id streams
 * kept in LongLiveDataMap instances. Construction installs default league and market filters,
 * clears the JalveDorStore and sets the screen state to INITIAL. applyFilter and
 * applyCountriesAndCards mutate the current filter objects in place and forward the same values to
 * the repository, and createBetRequest later packages those filters into a FilterSelection.
 * Setters that use setValue must run on the main thread, while the postValue setters can be called
 * from any thread and deliver later.
 */
package app.jalvedor.store

import android.util.LongSparseArray
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.FilterSelection
import app.model.SectionTab
import app.model.SelectedLeague
import app.model.SelectedMarket
import app.model.CategoryGroup
import app.model.TipSortOrder
import app.coupons.Coupon
import app.league.model.Leagues
import app.model.ApiQueryConstants.FilterEvent
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import app.betting.Subevent
import app.data.repository.JalveDorStore
import app.favourite.dialog.FavouriteButtonBinder.FavouriteType
import app.match.events.DiffusionMatchStatsData
import app.match.events.DiffusionSubevent
import app.betting.model.Resource
import app.bet.status.RaceSubeventTask.SubeventData
import com.tordetor.app.R
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballListBuilder
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.data.request.CardFilters
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType

class BettingViewModelImpl(
    private var resourceUtils: AndroidResourceProvider,
    private val newCardRepository: JalveDorStore
) : BettingViewModel {

    // --- Filters ---
    private var cardFilter: SelectedLeague? = null
    /**
     * Both filters are non-null once init has run loadInitialData, since setCardFilter and
     * setMarketFilter accept only non-null values.
     */
    private var marketFilter: SelectedMarket? = null

    // --- Streams ---
    private var badgeCount = MutableLiveData<Int>()
    /**
     * Starts at INITIAL from init and returns there on resetState.
     */
    private val screenState = MutableLiveData<SectionTab>()
    /**
     * Written only through setKeyList with postValue.
     */
    private val keyList = MutableLiveData<List<String>>()

    // --- Bets ---
    private val betResults =
        MutableLiveData<Resource<Triple<FavouriteType, Boolean, Long?>>>()
    /**
     * Keyed by each bet's betId, so a later putBet with the same id replaces the earlier bet.
     */
    private val bets = LongLiveDataMap<Bet>()

    // --- Markets ---
    private val marketResources = LongLiveDataMap<Resource<Market>>()
    /**
     * Only non-null lists are stored; putMarkets with null leaves any previous entry for the key
     * in place.
     */
    private val marketsByKey = HashMap<String, List<Market>>()
    /**
     * marketPairs is written by setPairResource and selectedPairs by setSelectedPairs; the two
     * reset methods change the builder inside the current value without emitting a new one.
     */
    private val marketPairs = MutableLiveData<Resource<Pair<String, FootballListBuilder>>>()
    private val selectedPairs = MutableLiveData<Resource<Pair<String, FootballListBuilder>>>()

    // --- Subevents ---
    private val eventResources = LongLiveDataMap<Resource<DiffusionSubevent>>()
    private val resourceItems = LongLiveDataMap<Resource<SubeventData>>()

    // --- Cards ---
    private val cardsByKey = HashMap<String, EventCard>()
    /**
     * Pending and saved cards live in separate maps, and no method here moves a card from one to
     * the other.
     */
    private val pendingCards = HashMap<String, EventCard>()
    private val savedCards = HashMap<String, EventCard>()
    /**
     * cardSelections serves observeCardSelections, putCardSelection and getCardSelection;
     * eventSelections below is a separate map used by the selection methods without "Card" in
     * their names.
     */
    private val cardSelections = LongLiveDataMap<Pair<FootballCardItems, Int?>>()
    private val eventSelections = LongLiveDataMap<Pair<FootballCardItems, Int?>>()
    /**
     * Maps a subevent id to the cache keys of cards containing it; indexCardKeys stores a new list
     * rather than mutating the stored one.
     */
    private val cardKeysByEvent = LongSparseArray<List<String>>()

    // --- Card details ---
    private val cardResources = LongLiveDataMap<Resource<DiffusionMatchStatsData>>()
    private val cardDetailsById = LongLiveDataMap<Resource<Subevent>>()
    private val selectedCardResource =
        MutableLiveData<Resource<FootballCardItems>>()

    // --- Coupons ---
    private val couponCache = HashMap<String, Coupon>()
    /**
     * Unlike couponCache, this map is handed to the repository after every saveCoupon.
     */
    private val couponsByKey = HashMap<String, Coupon>()

    // --- Leagues ---
    private val leaguesByKey = HashMap<String, Leagues>()
    private val leaguesResource = MutableLiveData<Resource<Leagues>>()

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the fields; placed above them, the initializers such as cardFilter = null would run
     * afterwards and overwrite the defaults set here.
     */
    init {
        loadInitialData()
        // setValue throws when called off the main thread, so the store must be constructed on the
        // main thread.
        screenState.value = SectionTab.INITIAL
    }


    /**
     * Only the screen state returns to INITIAL; caches, filters and streams keep their contents.
     */
    override fun resetState() {
        screenState.value = SectionTab.INITIAL
    }

    /**
     * Registering before resetting means the new observer starts from a cleared value for this
     * selection id.
     */
    override fun observeSelections(selectionId: Long, owner: LifecycleOwner) {
        eventSelections.observe(selectionId, owner)
        clearSelections(selectionId)
    }

    override fun putCardResource(item: Resource<DiffusionMatchStatsData>, categoryId: Long) {
        cardResources.setValue(categoryId, item)
    }

    /**
     * Does the same as clearSelection below; both reset the event-selection entry for the id.
     */
    override fun clearSelections(selectionId: Long) {
        eventSelections.resetValue(selectionId)
    }

    override fun getSelectedPairs(): LiveData<Resource<Pair<String, FootballListBuilder>>> {
        return selectedPairs
    }

    override fun setSelectedPairs(value: Resource<Pair<String, FootballListBuilder>>) {
        // postValue hands the value to the main thread later, so several posts in quick succession
        // may leave observers seeing only the last one.
        selectedPairs.postValue(value)
    }

    override fun getCouponFromCache(key: String): Coupon? {
        return couponCache[key]
    }

    override fun putCardDetails(
        categoryId: Long,
        value: Resource<Subevent>
    ) {
        cardDetailsById.setValue(categoryId, value)
    }

    override fun putBet(value: Bet) {
        bets.setValue(value.betId, value)
    }

    /**
     * Exposes the mutable instance, so any holder can set the badge count.
     */
    override fun getBadgeCount(): MutableLiveData<Int> {
        return badgeCount
    }

    override fun getScreenState(): LiveData<SectionTab> {
        return screenState
    }

    override fun getMarketPairs(): LiveData<Resource<Pair<String, FootballListBuilder>>> {
        return marketPairs
    }

    override fun getLeaguesResource(): LiveData<Resource<Leagues>> {
        return leaguesResource
    }

    override fun getBetResults(): LiveData<Resource<Triple<FavouriteType, Boolean, Long?>>> {
        return betResults
    }

    override fun removeSelectionObservers(owner: LifecycleOwner) {
        eventSelections.observeAll(owner)
    }

    override fun clearSelection(selectionId: Long) {
        eventSelections.resetValue(selectionId)
    }

    override fun putSelection(
        selectionId: Long,
        value: Pair<FootballCardItems, Int?>
    ) {
        eventSelections.setValue(selectionId, value)
    }

    override fun getCardKeys(eventId: Long): List<String> {
        // LongSparseArray.get returns null for an unknown id, which becomes an empty list here.
        return cardKeysByEvent.get(eventId) ?: emptyList()
    }

    /**
     * The whole map, not just the new coupon, is passed to the repository, so each save hands over
     * every coupon saved so far.
     */
    override fun saveCoupon(key: String, coupon: Coupon) {
        couponsByKey[key] = coupon
        newCardRepository.replaceBetDetails(couponsByKey)
    }

    override fun getMarketResource(id: Long): LiveData<Resource<Market>?> {
        return marketResources.getLiveData(id)
    }

    override fun putEventResource(item: Resource<DiffusionSubevent>, eventId: Long) {
        eventResources.setValue(eventId, item)
    }

    override fun findSubevent(
        teamId: Long,
        eventId: Long,
        startDate: String,
        categories: List<Long>
    ): Subevent? {
        // eventId is not part of the cache key; a card is found by team, date and categories, and
        // eventId only picks a subevent inside it.
        val key = CardFilters.getCardCacheKey(teamId, startDate, categories)
        val card = getCardByKey(key) ?: return null
        // For a card whose subevents have ids 10 and 11, eventId 11 returns the second subevent
        // and eventId 12 returns null; a card with null subevents also gives null.
        return card.subevents
            ?.takeIf { it.isNotEmpty() }
            ?.firstOrNull { it.subeventId == eventId }
    }

    /**
     * For a card with subevents 5 and 6 and key "k", both ids map to ["k"]; indexing again with
     * "k" changes nothing, and then with "m" gives ["k", "m"].
     */
    override fun indexCardKeys(card: EventCard, key: String) {
        val subevents = card.subevents ?: return
        for (event in subevents) {
            val eventId = event.subeventId

            // Copies before adding, because getCardKeys can return the immutable emptyList and the
            // stored list is replaced rather than changed.
            val updated = getCardKeys(eventId).toMutableList()
            if (!updated.contains(key)) {
                updated.add(key)
                cardKeysByEvent.put(eventId, updated)
            }
        }
    }

    override fun putMarketResource(categoryId: Long, value: Resource<Market>) {
        marketResources.setValue(categoryId, value)
    }

    override fun putPendingCard(key: String, card: EventCard) {
        pendingCards[key] = card
    }

    override fun putLeague(key: String, leagues: Leagues) {
        leaguesByKey[key] = leagues
    }

    override fun putResourceItem(
        categoryId: Long,
        resourceValue: Resource<SubeventData>
    ) {
        resourceItems.setValue(categoryId, resourceValue)
    }

    /**
     * Calling it again after construction puts both filters back to their defaults and clears the
     * repository again.
     */
    fun loadInitialData() {
        setCardFilter(
            SelectedLeague(
                null,
                emptyList()
            )
        )

        // Default market filter: the WINNER market type, POPULAR sort order, not reset, and the
        // localized match-outcome label as its name.
        setMarketFilter(
            SelectedMarket(
                listOf(MarketType.WINNER.typeId),
                emptyList(),
                TipSortOrder.POPULAR,
                false,
                resourceUtils.getString(R.string.football_match_outcome),
                1L
            )
        )

        newCardRepository.clearJalveDor()
    }

    /**
     * The existing marketFilter object is changed in place, so any caller already holding it from
     * getMarketFilter sees the new values; when marketFilter is null only the repository call
     * takes effect.
     */
    override fun applyFilter(
        kindIds: MutableList<Long>?,
        cardIds: MutableList<Long>?,
        sortOrder: TipSortOrder?,
        reset: Boolean,
        market: String?
    ) {
        marketFilter?.isReset = reset
        marketFilter?.filter = sortOrder
        marketFilter?.cardIDs = cardIds
        marketFilter?.kindIDs = kindIds
        marketFilter?.marketName = market

        newCardRepository.placeBets(
            kindIds,
            cardIds,
            sortOrder,
            reset,
            market
        )
    }

    /**
     * Posted, so it can be called from a background thread.
     */
    override fun setLeaguesResource(leagues: Resource<Leagues>) {
        leaguesResource.postValue(leagues)
    }

    fun setCardFilter(cardFilter: SelectedLeague) {
        this.cardFilter = cardFilter
    }

    override fun putMarkets(key: String, markets: List<Market>?) {
        markets?.let {
            marketsByKey[key] = it
        }
    }

    fun setMarketFilter(marketFilter: SelectedMarket) {
        this.marketFilter = marketFilter
    }

    override fun setScreenState(state: SectionTab) {
        screenState.value = state
    }

    override fun getCoupon(key: String): Coupon? {
        return couponsByKey[key]
    }

    /**
     * Changes requestType on the builder inside the current market pair without emitting, so
     * observers only see it on their next read; nothing happens when there is no value or its data
     * is null.
     */
    override fun resetPairSelection() {
        marketPairs.value?.data?.second?.requestType = FilterEvent.NONE
    }

    override fun getMarketFilter(): SelectedMarket? {
        return marketFilter
    }

    override fun putSavedCard(cardKey: String, card: EventCard) {
        savedCards[cardKey] = card
    }

    override fun putCardByKey(key: String, card: EventCard) {
        cardsByKey[key] = card
    }

    /**
     * Same observe-then-reset order as observeSelections, applied to the card-selection map.
     */
    override fun observeCardSelections(selectionId: Long, owner: LifecycleOwner) {
        cardSelections.observe(selectionId, owner)
        // Resets the card selection for this id
        cardSelections.resetValue(selectionId)
    }

    /**
     * Returns null until setSelectedCard has stored a resource with data.
     */
    override fun getSelectedCard(): FootballCardItems? {
        return selectedCardResource.value?.data
    }

    override fun getCardSelection(selectionId: Long): LiveData<Pair<FootballCardItems, Int?>?> {
        return cardSelections.getLiveData(selectionId)
    }

    override fun getCardByKey(cardKey: String): EventCard? {
        return cardsByKey[cardKey]
    }

    override fun setKeyList(keyList: List<String>) {
        this.keyList.postValue(keyList)
    }

    /**
     * Returns the stream for the id whether or not a bet has been put for it yet.
     */
    override fun getBet(betId: Long): LiveData<Bet?> {
        return bets.getLiveData(betId)
    }

    override fun getKeyList(): LiveData<List<String>> {
        return keyList
    }

    override fun getEventResource(eventId: Long): LiveData<Resource<DiffusionSubevent>?> {
        return eventResources.getLiveData(eventId)
    }

    override fun getCardResource(categoryId: Long): LiveData<Resource<DiffusionMatchStatsData>?> {
        return cardResources.getLiveData(categoryId)
    }

    /**
     * Updates the current league filter in place, and the repository receives the same country and
     * card lists; null lists are stored as null.
     */
    override fun applyCountriesAndCards(leagues: List<Country>?, cards: List<EventCard>?) {
        cardFilter?.let {
            it.cards = cards
            it.countries = leagues
        }
        newCardRepository.restoreJalveDor(leagues, cards)
    }

    /**
     * Reads the stream's current value at call time, so it is null for a null id or a bet not yet
     * put; a bet set without a later read is still returned once setValue has run.
     */
    override fun getBetById(betId: Long?): Bet? {
        return betId?.let { getBet(it).value }
    }

    override fun putCardSelection(
        selectionId: Long,
        value: Pair<FootballCardItems, Int?>
    ) {
        cardSelections.setValue(selectionId, value)
    }

    override fun setPairResource(pairResource: Resource<Pair<String, FootballListBuilder>>) {
        // Posted from any thread; resetPairSelection later changes the builder inside this value.
        marketPairs.postValue(pairResource)
    }

    override fun getPendingCard(cardKey: String): EventCard? {
        return pendingCards[cardKey]
    }

    override fun getLeague(leagueKey: String): Leagues? {
        return leaguesByKey[leagueKey]
    }

    override fun removeCardObservers(owner: LifecycleOwner) {
        cardSelections.observeAll(owner)
    }

    override fun getSavedCard(cardKey: String): EventCard? {
        return savedCards[cardKey]
    }

    /**
     * A null coupon is ignored and any existing cache entry for the key is kept.
     */
    override fun putCouponCache(key: String, value: Coupon?) {
        value?.let {
            couponCache[key] = it
        }
    }

    override fun getMarkets(key: String): List<Market>? {
        return marketsByKey[key]
    }

    override fun resetSelectedPairs() {
        // Same as resetPairSelection but on the selected pair; no-op when the value or its data is
        // null.
        selectedPairs.value?.data?.second?.requestType = FilterEvent.NONE
    }

    /**
     * Uses setValue, so it must run on the main thread, and getSelectedCard sees the new value
     * immediately, unlike the postValue setters.
     */
    override fun setSelectedCard(value: Resource<FootballCardItems>) {
        selectedCardResource.value = value
    }

    /**
     * Uses the FOOTBALL group and whatever the two filters hold now, which are the init defaults
     * until applyFilter or applyCountriesAndCards changes them.
     */
    override fun createBetRequest(
        couponName: String?,
        couponId: Long
    ): FilterSelection {
        return FilterSelection(
            couponId,
            CategoryGroup.FOOTBALL,
            couponName,
            getCardFilter(),
            getMarketFilter()
        )
    }

    override fun getEventSelection(selectionId: Long): LiveData<Pair<FootballCardItems, Int?>?> {
        return eventSelections.getLiveData(selectionId)
    }

    override fun getCardFilter(): SelectedLeague? {
        return cardFilter
    }

    override fun getResourceItem(categoryId: Long): LiveData<Resource<SubeventData>?> {
        return resourceItems.getLiveData(categoryId)
    }

    override fun getSelectedCardResource(): LiveData<Resource<FootballCardItems>> {
        return selectedCardResource
    }

    override fun setBetResult(betResult: Resource<Triple<FavouriteType, Boolean, Long?>>) {
        // Posted, so results can be reported from a background thread.
        this.betResults.postValue(betResult)
    }
}
