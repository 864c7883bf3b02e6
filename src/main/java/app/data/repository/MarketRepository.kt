package app.data.repository

import app.model.BetTypeCount
import app.model.BetsSearchResponse
import app.model.BookmakerCode
import app.model.ResultState
import app.model.SubeventsHierarchyItem
import com.tordetor.domain.model.response.tordetor.market.Market
import kotlinx.coroutines.flow.Flow

interface MarketRepository {
    suspend fun fetchMarketGroups(fixtureId: Long, markets: List<Long>, codes: Array<BookmakerCode>): Flow<ResultState<MutableList<SubeventsHierarchyItem>>>
    /**
     * Unlike its siblings this does not suspend, so it can be called outside a coroutine.
     */
    fun observeMarkets(fixtureId: Long, codes: Array<BookmakerCode>): Flow<ResultState<BetTypeCount>>
    /**
     * The two List<Long> parameters sit side by side, and swapping them still compiles.
     */
    suspend fun searchMarkets(streamId: Long?, market2Id: Array<Long>, bookmaker: Array<BookmakerCode>, selectionId: List<Long>, shortName: List<Long>, sport: Long, line: Double, period: Int): Flow<ResultState<BetsSearchResponse>>
    suspend fun fetchMarkets(isBettable: Boolean): Flow<ResultState<out MutableList<BetTypeCount>>>
    val marketCache: androidx.collection.d_2<List<Market>>
}
