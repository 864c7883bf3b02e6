/*
 * Supplies one Tipster's state by fetching it from CompetitionRepository under the given id, with
 * that fetch running on the background context.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.CompetitionRepository
import app.domain.contract.PriceSource
import app.model.ResultState
import app.model.Tipster
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class TipsterInteractor(
    private val tipsterRepository: CompetitionRepository,
    private val coroutineContextProvider: CoroutineHolder,
) : PriceSource {

    /**
     * The collector still receives values in its own context, because flowOn moves only the
     * upstream fetch.
     */
    override suspend fun getPrice(tipsterId: Long): Flow<ResultState<Tipster>> = tipsterRepository
        .fetchCompetition(tipsterId)
        .flowOn(coroutineContextProvider.backgroundContext)
}
