/*
 * Streams live data as ResultState Flows: the markets of one event by id, and event selections
 * with no filter argument.
 */
package app.domain.contract

import app.betting.Subevent
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow

interface LiveEventSource {
    suspend fun getLiveEventMarkets(eventId: Long): Flow<ResultState<List<Subevent>>>
    suspend fun getLiveEventSelections(): Flow<ResultState<List<EventCard>>>
}
