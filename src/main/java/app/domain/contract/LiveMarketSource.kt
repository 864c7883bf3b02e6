/*
 * Contract emitting lists of live Subevent items, each wrapped in a result state.
 */
package app.domain.contract

import app.betting.Subevent
import app.model.ResultState
import kotlinx.coroutines.flow.Flow

interface LiveMarketSource {

    suspend fun getLiveMarkets(): Flow<ResultState<List<Subevent>>>

}
