/*
 * Contract for racing odds history, all as flows narrowed by racing category: by category type and
 * date, by event id with type and date, and latest odds per event. Event ids here are strings,
 * unlike the long ids in the other contracts.
 */
package app.domain.contract

import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.ResultState
import app.race.model.RaceEvent
import app.race.model.RacingDetailsModel
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface OddsHistorySource {

    suspend fun getOddsHistory(category: RacingCategory, type: CategoryType,
                           date: Date): Flow<ResultState<RaceEvent>>

    suspend fun getOddsHistoryByEvent(
        eventId: String,
        category: RacingCategory,
        type: CategoryType,
        date: Date
    ): Flow<ResultState<RacingDetailsModel>>

    /**
     * Emits ResultState<*>, so collectors must cast the payload themselves.
     */
    suspend fun getLatestOdds(
        eventId: String,
        category: RacingCategory
    ): Flow<ResultState<*>>

}
