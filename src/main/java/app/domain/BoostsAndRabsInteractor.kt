/*
 * Serves boost and rab markets by forwarding each request to the market repository, with the bet
 * type group ids fixed to those two groups. Most methods hand back the repository flow with
 * flowOn, so upstream work runs on the background context while the collector keeps its own. Two
 * methods run one search per group and join them with combine, which waits until both flows have
 * emitted once. After that, combine emits again each time either flow emits. getMarketPair adds a
 * details lookup to the joined result through flatMapLatest.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.MarketRepository
import app.domain.contract.MarketSource
import app.model.BetTypeCount
import app.model.BetTypeGroup
import app.model.BetsSearchInfo
import app.model.BetsSearchResponse
import app.model.BookmakerCode
import app.model.CategoryGroup
import app.model.ResultState
import app.model.SubeventsHierarchyItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class BoostsAndRabsInteractor(
        private val boostsAndRabsRepository: MarketRepository,
        private val coroutineContextProvider: CoroutineHolder
) : MarketSource {

    /**
     * Fixed at 20 and only exposed through getMarketCount; no repository call in this class
     * receives it.
     */
    private val pageSize = 20

    override fun getMarketCount(): Int = pageSize

    override suspend fun getMarkets(
            refresh: Boolean
    ): Flow<ResultState<List<BetTypeCount>>> {
        // The refresh flag goes to the repository unchanged.
        return boostsAndRabsRepository.getBoostsAndRabsCount(refresh).flowOn(coroutineContextProvider.backgroundContext)
    }

    override suspend fun getMarketDetails(
            id: Long,
            bookmakers: Array<BookmakerCode>
    ): Flow<ResultState<BetTypeCount?>> {
        return boostsAndRabsRepository.getBoostsAndRabsCountForSubevent(id, bookmakers).flowOn(coroutineContextProvider.backgroundContext)
    }

    override suspend fun getMarketOptions(
            eventId: Long,
            bookmakers: Array<BookmakerCode>
    ): Flow<ResultState<List<SubeventsHierarchyItem>>> {
        // Both groups' ids are joined into one list, so one hierarchy call covers boosts and rabs
        // together.
        return boostsAndRabsRepository.getSubeventsHierarchy(
                eventId,
                (BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids).toList(),
                bookmakers
        ).flowOn(coroutineContextProvider.backgroundContext)
    }

    override suspend fun searchMarkets(
            eventId: Long,
            groupIds: Array<Long>,
            bookmakers: Array<BookmakerCode>,
            markets: List<Long>,
            options: List<Long>,
            offset: Long,
            odds: Double,
            orderBy: Int
    ): Flow<ResultState<BetsSearchResponse>> {
        // All filters, paging offset, odds and ordering are passed through untouched.
        return boostsAndRabsRepository.getBets(
                eventId,
                groupIds,
                bookmakers,
                markets,
                options,
                offset,
                odds, orderBy
        ).flowOn(coroutineContextProvider.backgroundContext)
    }

    override suspend fun getMarketsByOutcome(
            eventId: Long,
            bookmakers: Array<BookmakerCode>,
            markets: List<Long>,
            options: List<Long>
    ): Flow<Pair<BetsSearchInfo?, BetsSearchInfo?>?> {
        // Each of the two searches sends the same event, bookmakers, markets and options and
        // differs only in its group ids. Both fix offset at 0L, odds at 0.0 and orderBy at 0.
        val boosts = boostsAndRabsRepository.getBets(
                eventId,
                BetTypeGroup.BOOSTS.ids,
                bookmakers,
                markets,
                options,
                0L,
                0.0,
                0
        )
        val rabs = boostsAndRabsRepository.getBets(
                eventId,
                BetTypeGroup.RABS.ids,
                bookmakers,
                markets,
                options,
                0L,
                0.0,
                0
        )

        // Emits null unless both searches succeeded
        return combine(boosts, rabs) { result1, result2 ->
            if (result1 is ResultState.Success<BetsSearchResponse> && result2 is ResultState.Success<BetsSearchResponse>) {
                // For example, if boosts emits Loading and then Success while rabs emits Success,
                // collectors first get null and then this pair. Each info inside the pair may
                // itself be null.
                result1.data.betsSearchInfo to result2.data.betsSearchInfo
            } else {
                null
            }
        }.flowOn(coroutineContextProvider.backgroundContext)
    }

    override suspend fun getMarketSummary(
            eventId: Long
    ) : Flow<ResultState<BetsSearchResponse>> {
        // Searches both groups with empty bookmaker, market and option filters and the same fixed
        // offset, odds and order as getMarketsByOutcome. The repository flow is returned without a
        // flowOn call.
        return boostsAndRabsRepository.getBets(
                eventId,
                BetTypeGroup.BOOSTS.ids + BetTypeGroup.RABS.ids,
                emptyArray(),
                emptyList(),
                emptyList(),
                0L,
                0.0,
                0
        )
    }

    /**
     * A failed search does not stop the output. The triple is still emitted, but its first two
     * elements are null.
     */
    override suspend fun getMarketPair(
            subeventId: Long,
            bookmakers: Array<BookmakerCode>
    ): Flow<Triple<BetsSearchResponse?, BetsSearchResponse?, BetTypeCount?>> {
        // Goes through searchMarkets, so the flowOn there applies. The subevent id is sent as the
        // only option, and both searches use orderBy 4.
        val boosts = searchMarkets(
                CategoryGroup.FOOTBALL.groupId,
                BetTypeGroup.BOOSTS.ids,
                bookmakers,
                emptyList(),
                options = listOf(subeventId),
                offset = 0L,
                odds = 0.0,
                orderBy = 4
        )
        // This search is the same as the boosts one except that it uses the rab group ids.
        val rabs = searchMarkets(
                CategoryGroup.FOOTBALL.groupId,
                BetTypeGroup.RABS.ids,
                bookmakers,
                emptyList(),
                options = listOf(subeventId),
                offset = 0L,
                odds = 0.0,
                orderBy = 4
        )
        // The pair is null unless both searches succeeded
        return combine(boosts, rabs) { boosts, rabs ->
            if (boosts is ResultState.Success<BetsSearchResponse> && rabs is ResultState.Success<BetsSearchResponse>) {
                // Carries the full responses, whereas getMarketsByOutcome keeps only
                // betsSearchInfo.
                boosts.data to rabs.data
            } else {
                null
            }
        }.flatMapLatest { filter ->
            getMarketDetails(
                    subeventId,
                    bookmakers
            ).map {
                // Each pair from combine starts its own details subscription. flatMapLatest cancels
                // the earlier subscription, so only triples built from the latest pair arrive.
                // A details state that is not Success leaves the third
                // element null.
                Triple(
                        filter?.first,
                        filter?.second,
                        (it as? ResultState.Success<BetTypeCount>)?.data
                )
            }
        }
    }
}
