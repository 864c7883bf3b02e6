/*
 * Serves match data, live data, statistics, coupons, leagues and specials markets from a remote
 * API, and keeps results and the user's market and league selection in an in-memory cache under
 * fixed string keys. Most fetch methods return a flow that first emits any cached value for its
 * key, then calls the API, stores a success and emits it. The subevent methods emit a failure only
 * when nothing is cached for the id, while the coupon methods emit every failure. The market and
 * league selections are created with defaults on first read, set by placeBets and restoreJalveDor,
 * and reset by clearJalveDor; getFootballCoupon reads both to build its query and cache key. The
 * favourite methods each emit a single Boolean for API success.
 */
package com.tordetor.data

import androidx.collection.LongSparseArray
import androidx.lifecycle.MutableLiveData
import app.model.ApiQueryConstants
import app.model.CategoryGroup
import app.model.FilterSelection
import app.model.ResultState
import app.model.SectionTab
import app.model.SelectedLeague
import app.model.SelectedMarket
import app.model.Sport
import app.model.TipSortOrder
import app.coupons.Coupon
import app.league.model.League
import app.league.model.Leagues
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import app.betting.Subevent
import app.data.repository.JalveDorStore
import app.data.repository.SportFilterRepository
import app.text.DateUtils as DateFormatter
import com.tordetor.data.remote.FavouriteRequest
import com.tordetor.data.storage.cache.MemoryCache
import com.tordetor.data.network.services.BetModelMapper
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Date

// Private cache keys
private const val SUBEVENTS_CACHE_KEY = "SUBEVENTS_CACHE_KEY"
/**
 * One map under this key holds coupons for football filters, live sport queries, sport filters and
 * daily specials, told apart only by the string key each method builds.
 */
private const val COUPON_CACHE_KEY = "COUPON_CACHE_KEY"
private const val SUBEVENT_STATS_CACHE_KEY = "SUBEVENT_STATS_CACHE_KEY"
private const val LIVE_SUBEVENTS_CACHE_KEY = "LIVE_SUBEVENTS_CACHE_KEY"
private const val SELECTED_MARKET_CACHE_KEY = "SELECTED_MARKET_CACHE_KEY"
private const val SELECTED_LEAGUE_CACHE_KEY = "SELECTED_LEAGUE_CACHE_KEY"

/**
 * Coupon repository backed by [FootballApi] for data fetching
 * and [MemoryCache] for in-memory result/selection state.
 * User favourites are managed via [BetModelMapper].
 */
class NewCardRepositoryImpl(
    private val cardService: FootballApi,
    private val userCustomizationService: BetModelMapper,
    private val memoryCache: MemoryCache,
    private val categoriesRepository: SportFilterRepository
) : JalveDorStore {

    /**
     * A getter, so each access builds a new instance. clearJalveDor repeats these values and must
     * be kept in step with them.
     */
    private val defaultSelectedMarket get() = SelectedMarket(
        listOf(MarketType.WINNER.typeId),
        emptyList(),
        TipSortOrder.POPULAR,
        false,
        "Match Outcome",
        1L
    )

    /**
     * Holds the last SectionTab passed to saveJalveDor.
     */
    private val stateLiveData = MutableLiveData<SectionTab>()

    //region Cache Property Accessors

    private fun getCouponCache(): HashMap<String, Coupon> {
        // The first read stores an empty map, so callers always get a map to index into and write
        // into.
        return memoryCache.get<HashMap<String, Coupon>>(COUPON_CACHE_KEY)
            ?: hashMapOf<String, Coupon>().also { setCouponCache(it) }
    }

    /**
     * Shared by league add and delete so both send the same request: the league's categoryGroupId
     * goes in teamId, sport in leagueId and the card id in cardId.
     */
    private fun addSelection(teamId: Long, leagueId: Long, itemId: Long) =
        FavouriteRequest(teamId, leagueId, cardId = itemId)

    private fun setCouponCache(value: HashMap<String, Coupon>) {
        memoryCache.put(COUPON_CACHE_KEY, value)
    }

    private fun getLiveSubevents(): LongSparseArray<Subevent?> {
        // Same lazy pattern as the coupon cache: a missing entry is replaced by an empty array
        // that is stored before it is returned.
        var cache = memoryCache.get<LongSparseArray<Subevent?>>(LIVE_SUBEVENTS_CACHE_KEY)
        if (cache == null) {
            cache = LongSparseArray()
            setLiveSubevents(cache)
        }
        return cache
    }

    private fun setLiveSubevents(value: LongSparseArray<Subevent?>) {
        memoryCache.put(LIVE_SUBEVENTS_CACHE_KEY, value)
    }

    private fun getSelectedMarket(): SelectedMarket {
        var cache = memoryCache.get<SelectedMarket>(SELECTED_MARKET_CACHE_KEY)
        if (cache == null) {
            // Each call to the defaultSelectedMarket getter builds a fresh instance, and that
            // instance is the one stored here.
            cache = defaultSelectedMarket
            setSelectedMarket(cache)
        }
        return cache
    }

    private fun setSelectedMarket(value: SelectedMarket) {
        memoryCache.put(SELECTED_MARKET_CACHE_KEY, value)
    }

    private fun getSelectedLeague(): SelectedLeague {
        var cache = memoryCache.get<SelectedLeague>(SELECTED_LEAGUE_CACHE_KEY)
        if (cache == null) {
            // The default league selection is no country and no cards. clearJalveDor resets to the
            // same value.
            cache = SelectedLeague(
                null,
                emptyList()
            )
            setSelectedLeague(cache)
        }
        return cache
    }

    private fun setSelectedLeague(value: SelectedLeague) {
        memoryCache.put(SELECTED_LEAGUE_CACHE_KEY, value)
    }

    private fun getSubeventStats(): LongSparseArray<Subevent?> {
        var cache = memoryCache.get<LongSparseArray<Subevent?>>(SUBEVENT_STATS_CACHE_KEY)
        if (cache == null) {
            cache = LongSparseArray()
            setSubeventStats(cache)
        }
        return cache
    }

    private fun setSubeventStats(value: LongSparseArray<Subevent?>) {
        memoryCache.put(SUBEVENT_STATS_CACHE_KEY, value)
    }

    /**
     * Get the cached subevents, keyed by subevent id
     */
    private fun getSubevents(): LongSparseArray<Subevent?> {
        var cache = memoryCache.get<LongSparseArray<Subevent?>>(SUBEVENTS_CACHE_KEY)
        if (cache == null) {
            cache = LongSparseArray()
            setSubevents(cache)
        }
        return cache
    }

    /**
     * Set the cached subevents, keyed by subevent id
     */
    private fun setSubevents(value: LongSparseArray<Subevent?>) {
        memoryCache.put(SUBEVENTS_CACHE_KEY, value)
    }

    //endregion

    //region Repository API

    override fun saveJalveDor(value: SectionTab) {
        // Setting value directly means this must be called on the main thread, as MutableLiveData
        // requires for setValue.
        stateLiveData.value = value
    }

    /**
     * Writes the same values the lazy getters use as defaults, so a cleared state matches a
     * never-set state.
     */
    override fun clearJalveDor() {
        setSelectedLeague(
            SelectedLeague(
                null,
                emptyList()
            )
        )
        setSelectedMarket(
            SelectedMarket(
                listOf(MarketType.WINNER.typeId),
                emptyList(),
                TipSortOrder.POPULAR,
                false,
                "Match Outcome",
                1L
            )
        )
    }

    /**
     * For gameId 5 with a cached entry, collectors get the cached value, then the API's first
     * item. The let skips a stored null, but that null still counts as present in the containsKey
     * check below.
     */
    override suspend fun getSubeventStats(gameId: Long): Flow<ResultState<Subevent?>> = flow {
        //load cache and emit if available
        getSubeventStats().get(gameId)?.let {
            emit(ResultState.Success(it))
        }

        //load from api and store in cache if successful
        when (val result = apiCall { cardService.getSubeventStats(gameId) }) {
            is ResultState.Success -> {
                // An empty list from the API stores and emits null, and later failures for this id
                // are then not emitted.
                getSubeventStats().put(gameId, result.data.firstOrNull())
                emit(ResultState.Success(result.data.firstOrNull()))
            }
            else -> {
                //emit error if cache is not available
                if (!getSubeventStats().containsKey(gameId)) {
                    emit(result.toDomain())
                }
            }
        }
    }

    /**
     * Like getSubeventStats, but the API returns one subevent, which is stored and emitted as is
     * rather than taken from a list.
     */
    override suspend fun getSubevent(gameId: Long): Flow<ResultState<Subevent>> = flow {
        //load cache and emit if available
        getSubevents().get(gameId)?.let {
            emit(ResultState.Success(it))
        }

        //load from api and store in cache if successful
        when (val result = apiCall { cardService.getFootballSubevent(gameId) }) {
            is ResultState.Success -> {
                getSubevents().put(gameId, result.data)
                emit(ResultState.Success(result.data))
            }
            else -> {
                //emit error if cache is not available
                if (!getSubevents().containsKey(gameId)) {
                    emit(result.toDomain())
                }
            }
        }
    }

    override suspend fun getLiveSubevent(gameId: Long): Flow<ResultState<Subevent?>> = flow {
        //load cache and emit if available
        getLiveSubevents().get(gameId)?.let {
            emit(ResultState.Success(it))
        }

        //load from api and store in cache if successful
        when (val result = apiCall { cardService.getLiveSubevent(gameId) }) {
            is ResultState.Success -> {
                // As with stats, an empty list stores null under the id.
                getLiveSubevents().put(gameId, result.data.firstOrNull())
                emit(ResultState.Success(result.data.firstOrNull()))
            }
            else -> {
                //emit error if cache is not available
                if (!getLiveSubevents().containsKey(gameId)) {
                    emit(result.toDomain())
                }
            }
        }
    }

    /**
     * The cache key is filter.toString(), so each combination of sport id, league selection and
     * market selection gets its own entry. When no football filter is found, the category id falls
     * back to 0. The type parameter is not used in the body.
     */
    override suspend fun getFootballCoupon(
        sportId: String,
        type: ApiQueryConstants.FilterEvent
    ): Flow<ResultState<Coupon?>> =
        flow {
            // No API call is made here; the category id comes from the filter repository.
            val sportCategory = categoriesRepository.findFilter(CategoryGroup.FOOTBALL.groupId)
            val defaultCategoryId = sportCategory?.id ?: 0L
            val filter = FilterSelection(
                defaultCategoryId,
                CategoryGroup.FOOTBALL,
                sportId,
                getSelectedLeague(),
                getSelectedMarket()
            )

            //load cache and emit if available
            getCouponCache()[filter.toString()]?.let {
                emit(ResultState.Success(it))
            }

            //load from api and store in cache if successful
            when (val result = apiCall {
                // Market kinds are read from the current selection again here, while country and
                // card ids come from the filter built above.
                cardService.getFootballCoupon(
                    sportId,
                    getSelectedMarket().kindIDs,
                    filter.countryIds,
                    filter.cardIds
                )
            }) {
                is ResultState.Success -> {
                    getCouponCache()[filter.toString()] = result.data
                    emit(ResultState.Success(result.data))
                }
                else -> {
                    // Unlike the subevent methods, a failure is emitted even after a cached coupon
                    // was emitted, so collectors can see Success then an error.
                    emit(result.toDomain())
                }
            }
        }

    override suspend fun getLeagues(): ResultState<Leagues?> {
        return when (val result = apiCall { cardService.getOutrightsCountriesAndBigEvents() }) {
            is ResultState.Success -> {
                ResultState.Success(result.data)
            }
            else -> {
                result.toDomain()
            }
        }
    }

    override suspend fun getSportLiveCoupon(category: Sport): Flow<ResultState<Coupon?>> = flow {
        // The query parameter for the category doubles as the cache key in the shared coupon map.
        val key = ApiQueryConstants.categoryIdToQueryParam(category)

        //load cache and emit if available
        getCouponCache()[key]?.let {
            emit(ResultState.Success(it))
        }

        //load from api and store in cache if successful
        when (val result = apiCall {
            // The live query always asks for the winner market only.
            cardService.getSportInPlayCoupon(
                key,
                listOf(MarketType.WINNER.typeId)
            )
        }) {
            is ResultState.Success -> {
                getCouponCache()[key] = result.data
                emit(ResultState.Success(result.data))
            }
            else -> {
                emit(result.toDomain())
            }
        }
    }

    /**
     * The caller's filterSelection.toString() is the cache key, so two equal selections share an
     * entry.
     */
    override suspend fun getSportCoupon(
        category: Sport,
        sportId: String,
        type: String,
        filterSelection: FilterSelection
    ): Flow<ResultState<Coupon?>> = flow {
        //load cache and emit if available
        getCouponCache()[filterSelection.toString()]?.let {
            emit(ResultState.Success(it))
        }

        //load from api and store in cache if successful
        when (val result = apiCall {
            cardService.getSportCoupon(
                ApiQueryConstants.categoryIdToQueryParam(category),
                filterSelection.marketKindIDs
                    ?: listOf(MarketType.WINNER.typeId),
                sportId,
                filterSelection.cardIds,
                type
            )
        }) {
            is ResultState.Success -> {
                getCouponCache()[filterSelection.toString()] = result.data
                emit(ResultState.Success(result.data))
            }
            else -> {
                emit(result.toDomain())
            }
        }
    }

    override suspend fun getFootballSpecials(
        gameId: Long,
        marketIds: List<Long>
    ): Flow<ResultState<List<Market>>> =
        flow {
            // The key combines the football category id (0 when not found) with today's compact
            // date, so a new entry is used each day; getMarketList builds the same key to read it.
            val defaultCategoryId =
                categoriesRepository.findFilter(CategoryGroup.FOOTBALL.groupId)?.id ?: 0L
            val key = "specials_${defaultCategoryId}_${DateFormatter.formatCompactDateSafe(Date())}"

            // Only markets whose type id is in marketIds are emitted. With marketIds [3] and
            // cached markets of types 1 and 3, only the type 3 market is emitted.
            getBetDetails(key)?.markets?.let {
                emit(ResultState.Success(it.filter { market -> market.marketTypeId in marketIds }))
            }

            // The specials request passes null, so the whole coupon is stored and filtering
            // happens only on what is emitted.
            when (val result = apiCall { cardService.getSpecialsCoupon(null) }) {
                is ResultState.Success -> {
                    getCouponCache()[key] = result.data
                    emit(ResultState.Success(result.data.markets.filter { market -> market.marketTypeId in marketIds }))
                }
                else -> {
                    emit(result.toDomain())
                }
            }
        }

    /**
     * Replaces the stored market selection with the given values; the last field is always 1L, the
     * same as the default.
     */
    override fun placeBets(
        selectedMarketIds: List<Long>?,
        selectedOutcomeIds: List<Long>?,
        sortOrder: TipSortOrder?,
        isAscending: Boolean,
        marketName: String?
    ) {
        setSelectedMarket(
            SelectedMarket(
                selectedMarketIds,
                selectedOutcomeIds,
                sortOrder,
                isAscending,
                marketName,
                1L
            )
        )
    }

    /**
     * Plain lookup in the shared coupon map; it returns null when the key has no entry.
     */
    override fun getBetDetails(key: String) = getCouponCache()[key]

    override fun getJalveDorSettings(): SelectedMarket = getSelectedMarket()

    /**
     * Returns null until getFootballSpecials has stored today's entry, and also after the date
     * changes.
     */
    override fun getMarketList(sportId: Long): List<Market>? {
        val sportCategoryId = categoriesRepository.findFilter(CategoryGroup.FOOTBALL.groupId)?.id ?: 0L
        return getBetDetails("specials_${sportCategoryId}_${DateFormatter.formatCompactDateSafe(Date())}")?.markets
    }

    /**
     * Either list may be null; the value is stored as given and read by getFootballCoupon's next
     * call.
     */
    override fun restoreJalveDor(selectedCountries: List<Country>?, selectedCards: List<EventCard>?) {
        setSelectedLeague(
            SelectedLeague(
                selectedCountries,
                selectedCards
            )
        )
    }

    /**
     * Replaces the whole coupon map, so entries from every fetch method are dropped unless present
     * in couponCache.
     */
    override fun replaceBetDetails(couponCache: HashMap<String, Coupon>) =
        setCouponCache(couponCache)

    /**
     * Emits true only for a Success result; any other result gives false, with no error detail
     * passed on.
     */
    override suspend fun addLeagueToFavourites(leagueCard: League, sport: Long): Flow<Boolean> = flow {
        val request = addSelection(leagueCard.categoryGroupId, sport, leagueCard.cardId)

        emit(apiCall {
            userCustomizationService.addLeagueToFavourites(request)
        } is ResultState.Success)
    }

    override suspend fun addTeamToFavourites(sportId: String, sport: Long): Flow<Boolean> = flow {
        // The football group id is always sent as the first field here, whatever sport is passed.
        val request = FavouriteRequest(CategoryGroup.FOOTBALL.groupId, sport, sportId)

        emit(apiCall {
            userCustomizationService.addTeamToFavourites(request)
        } is ResultState.Success)
    }

    override suspend fun deleteTeamsFromFavourites(sportId: String, sports: List<Long>): Flow<Boolean> = flow {
        // Builds one request per entry in sports; an empty list sends an empty request list.
        val requests = sports.map { FavouriteRequest(categoryId = it, teamName = sportId) }

        emit(apiCall {
            userCustomizationService.deleteTeamsFromFavourites(requests)
        } is ResultState.Success)
    }

    override suspend fun deleteLeagueFromFavourites(leagueCard: League, sport: Long): Flow<Boolean> = flow {
        // Builds exactly the same request as addLeagueToFavourites, so one league card and sport
        // pair adds and removes the same favourite.
        val request = addSelection(leagueCard.categoryGroupId, sport, leagueCard.cardId)

        emit(apiCall {
            userCustomizationService.deleteLeagueFromFavourites(request)
        } is ResultState.Success)
    }
    //endregion
}
