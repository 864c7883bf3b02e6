/*
 * Contract with three flows keyed by the same event id: one event card, a card list and one
 * Subevent, each in result states.
 */
package app.domain.contract

import app.betting.Subevent
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow

interface GolfCardSource {

    suspend fun getGolfCard(eventId: Long): Flow<ResultState<EventCard>>
    suspend fun getGolfCardList(eventId: Long): Flow<ResultState<List<EventCard>>>
    suspend fun getGolfPlayers(eventId: Long): Flow<ResultState<Subevent>>

}
