package app.data.repository

import app.model.ResultState
import app.model.Tipster
import kotlinx.coroutines.flow.Flow

interface CompetitionRepository {
    suspend fun fetchCompetitions(): Flow<ResultState<List<Tipster>>>
    /**
     * It returns a Flow even for one tipster, so it must be collected to get the result.
     */
    suspend fun fetchCompetition(id: Long): Flow<ResultState<Tipster>>
}
