/*
 * Exposes EventRepository flows as a ResultSource, using flowOn to move the repository's upstream
 * work onto the background context. The functions are suspend but only build flows; nothing runs
 * until a caller collects them.
 */
package app.domain

import app.bet.recommended.RecommendedBet
import app.bet.recommended.RecommendedTipDetails
import app.core.coroutines.CoroutineHolder
import app.data.repository.EventRepository
import app.domain.contract.ResultSource
import app.model.ResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

internal class TipsInteractor(
    private val tipsAndTrendsRepository: EventRepository,
    private val coroutineContextProvider: CoroutineHolder
) : ResultSource {

    /**
     * flowOn changes only the context of the repository flow upstream of it. Values still reach
     * the collector in the collector's own context.
     */
    override suspend fun getResult(id: Long): Flow<ResultState<RecommendedTipDetails>> =
        tipsAndTrendsRepository
            .getTip(id)
            .flowOn(coroutineContextProvider.backgroundContext)

    /**
     * A null id is passed to the repository unchanged.
     */
    override suspend fun getResultWithPrices(id: Long?): Flow<ResultState<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>> =
        tipsAndTrendsRepository
            .getRecommendedTipsAndBets(id)
            .flowOn(coroutineContextProvider.backgroundContext)
}
