package app.data.repository

import app.betting.Subevent
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow

interface SelectionRepository {
    suspend fun observeBookmakers(): Flow<ResultState<List<EventCard>>>
    /**
     * This suspend function returns a Flow; collect it to receive each emitted state.
     */
    suspend fun observeSelections(id: Long): Flow<ResultState<List<Subevent>>>
}
