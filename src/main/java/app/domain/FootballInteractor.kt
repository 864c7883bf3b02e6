/*
 * Serves football event data to EventDataSource callers by delegating every call to
 * FootballRepository. The two observing methods move the repository's upstream work onto the
 * background context with flowOn, leaving collection on the caller's context. The id lookup and
 * the summaries call return the repository's value as it is.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.JalveDorStore
import app.data.repository.FootballRepository
import app.domain.contract.EventDataSource
import app.betting.Subevent
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

class FootballInteractor(
    private val cardRepository: JalveDorStore,
    private val footballRepository: FootballRepository,
    private val coroutineContextProvider: CoroutineHolder,
) : EventDataSource {

    /**
     * flowOn affects only the operators above it, so observeEvent runs on the background context
     * while values reach the collector in its own context.
     */
    override suspend fun getEventSelections(id: Long): Flow<ResultState<List<EventCard>>> = footballRepository
        .observeEvent(id)
        .flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun getEventsByIds(ids: List<Long>) = footballRepository.getEventsByIds(ids)

    override suspend fun getEventSummaries() = footballRepository.getMarkets()

    override suspend fun getEventMarkets(id: Long, isTest: Boolean): Flow<ResultState<Subevent>> = footballRepository
        .observeOdds(id, isTest)
        // results pass through unchanged
        .onEach { }
        .flowOn(coroutineContextProvider.backgroundContext)
}
