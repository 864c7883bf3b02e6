package app.data.repository

import app.model.ResultState
import app.betting.Subevent
import kotlinx.coroutines.flow.Flow

interface StatsRepository {
    /**
     * Results come wrapped in ResultState, and the list inside is mutable.
     */
    suspend fun fetchStats(): Flow<ResultState<MutableList<Subevent>>>
}
