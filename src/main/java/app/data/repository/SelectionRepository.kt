/*
 * Streams EventCard lists for bookmakers and Subevent lists for one id, each wrapped in
 * ResultState.
 */
package app.data.repository

import app.model.ResultState
import app.betting.Subevent
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow

interface SelectionRepository {
    suspend fun observeBookmakers(): Flow<ResultState<List<EventCard>>>
    suspend fun observeSelections(id: Long): Flow<ResultState<List<Subevent>>>
}
