/*
 * Declares suspend calls returning Flows of ResultState: a RaceEvent for a racing category,
 * category type and date, and a RaceSubevent for an event id and category.
 */
package app.data.repository

import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.ResultState
import app.race.model.RaceEvent
import app.race.model.RaceSubevent
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface OddsRepository {
    suspend fun fetchMarketOdds(category: RacingCategory, type: CategoryType, date: Date): Flow<ResultState<RaceEvent>>
    suspend fun fetchEventOdds(eventId: String, category: RacingCategory): Flow<ResultState<RaceSubevent>>
}
