/*
 * Each call takes an id and returns a Flow of ResultState, so callers collect a stream for a
 * coupon list, a single card or a single subevent.
 */
package app.data.repository

import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import app.betting.Subevent
import kotlinx.coroutines.flow.Flow

interface DraveNorRepository {
    suspend fun getOtherSportCoupon(id: Long): Flow<ResultState<List<EventCard>>>
    suspend fun getOtherSportCard(id: Long): Flow<ResultState<EventCard>>
    suspend fun getOtherSportSubevent(id: Long): Flow<ResultState<Subevent>>
}
