package app.data.repository

import app.model.RacingEvent
import app.model.ResultState
import app.race.model.RaceEvent
import app.race.model.RaceSubevent
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface OddsRepository {
    suspend fun fetchMarketOdds(category: RacingEvent.RacingCategory, type: RacingEvent.CategoryType, date: Date): Flow<ResultState<RaceEvent>>
    suspend fun fetchEventOdds(eventId: String, category: RacingEvent.RacingCategory): Flow<ResultState<RaceSubevent>>
}
