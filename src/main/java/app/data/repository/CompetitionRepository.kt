package app.data.repository

import app.model.ResultState
import app.model.Tipster
import kotlinx.coroutines.flow.Flow

interface CompetitionRepository {
    suspend fun getTipsters(): Flow<ResultState<List<Tipster>>>
    suspend fun getTipster(id: Long): Flow<ResultState<Tipster>>
}
