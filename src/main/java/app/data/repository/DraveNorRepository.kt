package app.data.repository

import app.betting.Subevent
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow

interface DraveNorRepository {
    /**
     * timestamp is a Long here, not a Date as in the reminder and history repositories.
     */
    suspend fun getHistory(timestamp: Long): Flow<ResultState<List<EventCard>>>
    suspend fun observeBetDetails(eventId: Long): Flow<ResultState<Subevent>>
    suspend fun getBetById(betId: Long): Flow<ResultState<EventCard>>
}
