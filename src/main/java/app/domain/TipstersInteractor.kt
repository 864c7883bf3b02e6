/*
 * Supplies the Tipster list as a flow built from CompetitionRepository's fetchCompetitions, with
 * the upstream work moved to the background context.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.CompetitionRepository
import app.domain.contract.ListingSource
import app.model.ResultState
import app.model.Tipster
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class TipstersInteractor(
    private val tipsterRepository: CompetitionRepository,
    private val coroutineContextProvider: CoroutineHolder,
) : ListingSource {

    /**
     * flowOn changes only where the upstream runs, and collectors still receive values in their
     * own context.
     */
    override suspend fun getListings(): Flow<ResultState<List<Tipster>>> = tipsterRepository
        .fetchCompetitions()
        .flowOn(coroutineContextProvider.backgroundContext)
}
