/*
 * Declares two paged suspend loads of RaceSubevent lists, each taking a page number and an
 * optional CategoryType.
 */
package app.data.repository

import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RaceSubevent

interface EventListRepository {
    suspend fun fetchEventsPage(page: Int, type: CategoryType?): List<RaceSubevent>
    suspend fun fetchMoreEvents(page: Int, type: CategoryType?): List<RaceSubevent>
}
