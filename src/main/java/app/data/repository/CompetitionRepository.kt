package app.data.repository

import app.model.ResultState
import app.model.Tipster
import kotlinx.coroutines.flow.Flow

interface CompetitionRepository {
    suspend fun fetchCompetitions(): Flow<ResultState<MutableList<Tipster>>>
    /**
     * It returns a Flow even for one competition, so it must be collected to get the result.
     */
    suspend fun fetchCompetition(eventId: Long): Flow<ResultState<Tipster>>
}
