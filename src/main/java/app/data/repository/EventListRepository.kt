package app.data.repository

import app.market.type.CategoryType
import app.race.model.RaceSubevent

interface EventListRepository {
    suspend fun fetchEventsPage(page: Int, type: CategoryType): List<RaceSubevent>
    /**
     * Both methods share a signature, so swapping the calls compiles without error.
     */
    suspend fun fetchMoreEvents(page: Int, type: CategoryType): List<RaceSubevent>
}
