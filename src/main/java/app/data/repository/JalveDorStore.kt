/*
 * Mixes synchronous cache operations with suspending reads. Subevent, coupon and specials reads
 * return Flows of ResultState, and the payload is nullable for getSubeventStats, getLiveSubevent
 * and the coupon calls, so collectors must handle a success with no value; getLeagues instead
 * returns a single result. Bet details sit in a String-keyed Coupon map that getBetDetails reads
 * and replaceBetDetails swaps out as a whole. Favourite additions and removals each report their
 * outcome as a Flow of Boolean.
 */
package app.data.repository

import app.model.ApiQueryConstants
import app.model.FilterSelection
import app.model.ResultState
import app.model.SectionTab
import app.model.SelectedMarket
import app.model.Sport
import app.model.TipSortOrder
import app.coupons.Coupon
import app.league.model.League
import app.league.model.Leagues
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard
import app.betting.Subevent
import com.tordetor.domain.model.response.tordetor.market.Market
import kotlinx.coroutines.flow.Flow

interface JalveDorStore {
    fun saveJalveDor(value: SectionTab)
    fun clearJalveDor()
    suspend fun getSubeventStats(gameId: Long): Flow<ResultState<Subevent?>>
    suspend fun getSubevent(gameId: Long): Flow<ResultState<Subevent>>
    suspend fun getLiveSubevent(gameId: Long): Flow<ResultState<Subevent?>>
    suspend fun getFootballCoupon(sportId: String, type: ApiQueryConstants.FilterEvent): Flow<ResultState<Coupon?>>
    suspend fun getLeagues(): ResultState<Leagues?>
    suspend fun getSportLiveCoupon(category: Sport): Flow<ResultState<Coupon?>>
    suspend fun getSportCoupon(category: Sport, sportId: String, type: String, filterSelection: FilterSelection): Flow<ResultState<Coupon?>>
    /**
     * Returns a non-null market list, unlike the nullable coupon reads.
     */
    suspend fun getFootballSpecials(gameId: Long, marketIds: List<Long>): Flow<ResultState<List<Market>>>
    /**
     * Every filter argument is nullable, while the ascending flag must always be given.
     */
    fun placeBets(selectedMarketIds: List<Long>?, selectedOutcomeIds: List<Long>?, sortOrder: TipSortOrder?, isAscending: Boolean, marketName: String?)
    fun getBetDetails(key: String): Coupon?
    fun getJalveDorSettings(): SelectedMarket
    fun getMarketList(sportId: Long): List<Market>?
    fun restoreJalveDor(selectedCountries: List<Country>?, selectedCards: List<EventCard>?)
    /**
     * Takes a HashMap rather than a Map, so callers must supply that concrete type.
     */
    fun replaceBetDetails(couponCache: HashMap<String, Coupon>)
    suspend fun addLeagueToFavourites(leagueCard: League, sport: Long): Flow<Boolean>
    suspend fun addTeamToFavourites(sportId: String, sport: Long): Flow<Boolean>
    suspend fun deleteTeamsFromFavourites(sportId: String, sports: List<Long>): Flow<Boolean>
    suspend fun deleteLeagueFromFavourites(leagueCard: League, sport: Long): Flow<Boolean>
}
