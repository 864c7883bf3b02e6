/*
 * Football data access that mixes one-shot and streamed calls: markets and team lookups return a
 * single ResultState, selections come back as a plain list with no ResultState wrapper, and odds,
 * match lineup and event cards arrive as Flows of ResultState keyed by id, so callers must collect
 * those rather than await one value.
 */
package app.data.repository

import app.betting.Subevent
import app.football.lineup.FootballPlayerProfile
import app.football.lineup.SubeventLineupData
import app.league.model.League
import app.league.model.Team
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import kotlinx.coroutines.flow.Flow

interface FootballRepository {
    suspend fun getMarkets(): ResultState<List<League>>
    suspend fun observeOdds(id: Long, isEnabled: Boolean): Flow<ResultState<Subevent>>
    suspend fun getSelections(id: Long): List<FootballPlayerProfile>
    suspend fun observeMatch(id: Long): Flow<ResultState<SubeventLineupData>>
    suspend fun observeEvent(id: Long): Flow<ResultState<List<EventCard>>>
    suspend fun getEventsByIds(id: List<Long>): ResultState<List<Team>>
}
