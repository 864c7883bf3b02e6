/*
 * Implements LiveMarketSource by returning the repository's stats flow, with its upstream work
 * moved onto the holder's background context.
 */
package app.domain

import app.domain.contract.LiveMarketSource
import app.core.coroutines.CoroutineHolder
import app.model.ResultState
import app.betting.Subevent
import app.data.repository.StatsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class BoxingInteractor(
    private val boxingRepository: StatsRepository,
    private val coroutineContextProvider: CoroutineHolder
) : LiveMarketSource {

    override suspend fun getLiveMarkets(): Flow<ResultState<List<Subevent>>> {
        // flowOn changes only where upstream emissions run; collectors still receive values in
        // their own context.
        return boxingRepository.fetchStats().flowOn(coroutineContextProvider.backgroundContext)
    }
}
