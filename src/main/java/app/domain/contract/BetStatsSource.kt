/*
 * Contract giving lineup data for one event id, either as one suspended result of player profiles
 * or as a flow of lineup data.
 */
package app.domain.contract

import app.football.lineup.FootballPlayerProfile
import app.model.ResultState
import app.football.lineup.SubeventLineupData
import kotlinx.coroutines.flow.Flow

interface BetStatsSource {

    suspend fun getBetStats(
        eventId: Long
    ): ResultState<List<FootballPlayerProfile>>

    suspend fun getBetStatsFlow(
        eventId: Long
    ): Flow<ResultState<SubeventLineupData>>

}
