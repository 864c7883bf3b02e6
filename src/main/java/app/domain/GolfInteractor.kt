/*
 * Fulfils LiveEventSource by handing back repository flows as they are. Event selections come from
 * observeBookmakers and are moved onto the holder's background context, while markets for one
 * event come from observeSelections.
 */
package app.domain

import app.betting.Subevent
import app.core.coroutines.CoroutineHolder
import app.data.repository.SelectionRepository
import app.domain.contract.LiveEventSource
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class GolfInteractor(
    private val repository: SelectionRepository,
    private val coroutineContextProvider: CoroutineHolder
) : LiveEventSource {

    override suspend fun getLiveEventSelections(): Flow<ResultState<List<EventCard>>> {
        return repository.observeBookmakers()
            .flowOn(coroutineContextProvider.backgroundContext)
    }

    /**
     * Without flowOn here, upstream work runs in the collector's context unless the repository
     * sets its own.
     */
    override suspend fun getLiveEventMarkets(eventId: Long): Flow<ResultState<List<Subevent>>> {
        return repository.observeSelections(eventId)
    }
}
