/*
 * Declares market queries that mostly return Flows of ResultState: boosts-and-rabs counts, overall
 * or for one subevent, a subevent hierarchy and a bet search. getMarketCache returns a
 * LongSparseArray of market lists keyed by long ids, without suspending.
 */
package app.data.repository

import androidx.collection.LongSparseArray
import app.model.BetTypeCount
import app.model.BetsSearchResponse
import app.model.BookmakerCode
import app.model.ResultState
import app.model.SubeventsHierarchyItem
import com.tordetor.domain.model.response.tordetor.market.Market
import kotlinx.coroutines.flow.Flow

interface MarketRepository {
    suspend fun getBoostsAndRabsCount(fetchFromApi: Boolean): Flow<ResultState<List<BetTypeCount>>>
    suspend fun getSubeventsHierarchy(eventId: Long, subeventIds: List<Long>, bookmakerCodes: Array<BookmakerCode>): Flow<ResultState<List<SubeventsHierarchyItem>>>
    /**
     * Not a suspend function, so callers get the Flow at once and the work runs only when it is
     * collected.
     */
    fun getBoostsAndRabsCountForSubevent(subeventId: Long, bookmakerCodes: Array<BookmakerCode>): Flow<ResultState<BetTypeCount?>>
    /**
     * eventId may be null while the subevent, bookmaker, market and market-group filters are
     * required; lowerBound, minOdds and limit further bound the search.
     */
    suspend fun getBets(eventId: Long?, subeventIds: Array<Long>, bookmakerCodes: Array<BookmakerCode>, marketIds: List<Long>, marketGroupIds: List<Long>, lowerBound: Long, minOdds: Double, limit: Int): Flow<ResultState<BetsSearchResponse>>
    fun getMarketCache(): LongSparseArray<List<Market>>
}
