/*
 * Supplies player data for a match in two ways: a one-off list of player profiles wrapped in a
 * ResultState, and a flow of lineup updates whose upstream work runs on the holder's background
 * context.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.FootballRepository
import app.domain.contract.BetStatsSource
import app.football.lineup.FootballPlayerProfile
import app.football.lineup.SubeventLineupData
import app.model.ResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class PlayerStatsInteractor(
    private val footballRepository: FootballRepository,
    private val coroutineContextProvider: CoroutineHolder
) : BetStatsSource {

    /**
     * This runs in the caller's context, unlike the flow; any Throwable from the repository
     * becomes an Error carrying its message and the throwable itself.
     */
    override suspend fun getBetStats(matchOddsId: Long): ResultState<List<FootballPlayerProfile>> {
        return try {
            val playerStats = footballRepository.getSelections(matchOddsId)
            ResultState.Success(playerStats)
        } catch (t: Throwable) {
            ResultState.Error(errorMsg = t.message, throwable = t)
        }
    }

    /**
     * flowOn moves only the upstream repository work, and collectors still receive values in their
     * own context.
     */
    override suspend fun getBetStatsFlow(matchId: Long): Flow<ResultState<SubeventLineupData>> =
        footballRepository.observeMatch(matchId)
            .flowOn(coroutineContextProvider.backgroundContext)
}
