package app.data.repository

import app.model.ResultState
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RaceEvent
import app.race.model.RaceSubevent
import java.util.Date
import kotlinx.coroutines.flow.Flow

interface OddsRepository {
    /**
     * The out projection means emitted states may carry RaceEvent subtypes, so consumers can only
     * read them.
     */
    suspend fun fetchMarketOdds(category: RacingCategory, codes: CategoryType, date: Date): Flow<ResultState<out RaceEvent>>
    suspend fun fetchEventOdds(eventId: String, category: RacingCategory): Flow<ResultState<out RaceSubevent>>
}
