/*
 * Declares one suspend call returning a Flow of subevent lists in ResultState.
 */
package app.data.repository

import app.model.ResultState
import app.betting.Subevent
import kotlinx.coroutines.flow.Flow

interface StatsRepository {
    suspend fun fetchStats(): Flow<ResultState<List<Subevent>>>
}
