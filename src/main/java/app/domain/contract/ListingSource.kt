/*
 * Contract emitting tipster lists over time, each emission wrapped in a result state.
 */
package app.domain.contract

import app.model.ResultState
import app.model.Tipster
import kotlinx.coroutines.flow.Flow

interface ListingSource {

    suspend fun getListings(): Flow<ResultState<List<Tipster>>>
}
