package app.data.repository

import app.model.RacingEvent
import app.race.model.RaceSubevent

interface EventListRepository {
    suspend fun fetchEventsPage(page: Int, type: RacingEvent.CategoryType?): List<RaceSubevent>
    suspend fun fetchMoreEvents(page: Int, type: RacingEvent.CategoryType?): List<RaceSubevent>
}
