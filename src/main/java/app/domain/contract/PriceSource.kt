/*
 * Contract emitting a tipster value for one event id, in result states.
 */
package app.domain.contract

import app.model.ResultState
import app.model.Tipster
import kotlinx.coroutines.flow.Flow

interface PriceSource {
    suspend fun getPrice(eventId: Long): Flow<ResultState<Tipster>>
}
