/*
 * Contract for market data about one event, mostly as flows keyed by event id and narrowed by an
 * array of bookmaker codes. Most flows wrap their values in result states. getMarketsByOutcome and
 * getMarketPair emit bare, nullable values instead, so collectors get no error state from those
 * two.
 */
package app.domain.contract

import app.model.BetTypeCount
import app.model.BetsSearchInfo
import app.model.BetsSearchResponse
import app.model.BookmakerCode
import app.model.ResultState
import app.model.SubeventsHierarchyItem
import kotlinx.coroutines.flow.Flow

interface MarketSource {
    suspend fun getMarkets(isLive: Boolean): Flow<ResultState<List<BetTypeCount>>>
    suspend fun getMarketDetails(
        eventId: Long,
        bookmakers: Array<BookmakerCode>
    ): Flow<ResultState<BetTypeCount?>>


    /**
     * Both the pair and each half may be null, so collectors check both levels.
     */
    suspend fun getMarketsByOutcome(
        eventId: Long,
        bookmakers: Array<BookmakerCode>,
        outcomeIds: List<Long>,
        marketIds: List<Long>
    ): Flow<Pair<BetsSearchInfo?, BetsSearchInfo?>?>

    suspend fun getMarketOptions(
        eventId: Long,
        bookmakers: Array<BookmakerCode>
    ): Flow<ResultState<List<SubeventsHierarchyItem>>>

    suspend fun getMarketSummary(
        eventId: Long
    ): Flow<ResultState<BetsSearchResponse>>

    suspend fun searchMarkets(
        eventId: Long,
        contractIds: Array<Long>,
        bookmakers: Array<BookmakerCode>,
        marketIds: List<Long>,
        outcomeIds: List<Long>,
        periodId: Long,
        handicap: Double,
        size: Int
    ): Flow<ResultState<BetsSearchResponse>>

    /**
     * Each part of the triple may be null, so one part can be missing while others arrive.
     */
    suspend fun getMarketPair(
        eventId: Long,
        bookmakers: Array<BookmakerCode>
    ): Flow<Triple<BetsSearchResponse?, BetsSearchResponse?, BetTypeCount?>>

    /**
     * Plain synchronous count, unlike the suspending flow calls above.
     */
    fun getMarketCount(): Int
}
