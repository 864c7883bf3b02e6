package app.data.repository

import app.betting.Subevent
import app.coupons.Coupon
import app.league.model.League
import app.league.model.Leagues
import app.model.ApiQueryConstants
import app.model.FilterSelection
import app.model.ResultState
import app.model.SectionTab
import app.model.SelectedMarket
import app.model.Sport
import app.model.TipSortOrder
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import com.tordetor.domain.model.response.tordetor.market.Market
import kotlinx.coroutines.flow.Flow

/**
 * Synchronous members run without a coroutine; suspend members must be called from one.
 */
interface JalveDorStore {
    fun clearJalveDor()
    fun saveJalveDor(jalveDor: SectionTab)
    suspend fun fetchEventDetails(id: Long): Flow<ResultState<Subevent>>
    fun getBetDetails(prefix: String): Coupon
    suspend fun addSelection(league: League, marketId: Long): Flow<Boolean>
    suspend fun removeSelectionById(league: League, marketId: Long): Flow<Boolean>
    /**
     * Removes several market ids in one call and reports the outcome through a Flow of Boolean.
     */
    suspend fun removeSelections(reason: String, marketIds: List<Long>): Flow<Boolean>
    fun getJalveDorSettings(): SelectedMarket
    fun replaceBetDetails(selections: HashMap<String, Coupon>)
    suspend fun fetchEventStatus(eventId: Long): Flow<ResultState<Subevent>>
    suspend fun fetchEventOdds(marketId: Long): Flow<ResultState<Subevent>>
    /**
     * Non-suspending and returns Unit, so no placement outcome comes back from this call.
     */
    fun placeBets(marketIds: List<Long>, stakes: List<Long>, stoic: TipSortOrder, endStoic: Boolean, odds: String)
    suspend fun placeBetWithOptions(bet: Sport, odds: String, stake: String, filterSelection: FilterSelection): Flow<ResultState<Coupon>>
    /**
     * This variant omits odds, stake and filter, which placeBetWithOptions passes as strings and
     * FilterSelection.
     */
    suspend fun placeBet(bet: Sport): Flow<ResultState<Coupon>>
    fun getMarketList(eventId: Long): List<Market>
    suspend fun fetchMarketsForEvent(eventId: Long, marketIds: List<Long>): Flow<ResultState<List<Market>>>
    suspend fun getJalveDor(): ResultState<Leagues>
    suspend fun updateJalveDor(id: String, filter: ApiQueryConstants.FilterEvent): Flow<ResultState<Coupon>>
    fun restoreJalveDor(events: List<Country>, odds: List<EventCard>)
    /**
     * Takes the market id as a String, unlike removeSelectionById, which takes a League and Long.
     */
    suspend fun removeSelection(marketId: String, eventId: Long): Flow<Boolean>
}
