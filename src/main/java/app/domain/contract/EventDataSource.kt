/*
 * Declares event queries. League summaries and team lookups by id return a single ResultState,
 * while markets and selections are Flows that may emit several results over time.
 */
package app.domain.contract

import app.betting.Subevent
import app.league.model.League
import app.league.model.Team
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow

interface EventDataSource {
    suspend fun getEventSummaries(): ResultState<List<League>>
    suspend fun getEventMarkets(eventId: Long, cacheGranularity: Boolean): Flow<ResultState<Subevent>>
    suspend fun getEventSelections(categoryId: Long): Flow<ResultState<List<EventCard>>>
    suspend fun getEventsByIds(binIds: List<Long>): ResultState<List<Team>>
}
