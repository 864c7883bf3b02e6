/*
 * Loads pages of next-off races from the racing API: fetchEventsPage returns horse racing and
 * fetchMoreEvents returns greyhound racing, each for a page and an optional category.
 */
package com.tordetor.data

import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RaceSubevent
import app.data.repository.EventListRepository
import com.tordetor.data.network.services.NextOffApi

class EventListRepositoryImpl(
    private val racingService: NextOffApi,
) : EventListRepository {

    override suspend fun fetchEventsPage(page: Int, type: CategoryType?): List<RaceSubevent> {
        // A null type sends a null category value to the API.
        return racingService.getHorseRacingNextOff(page, type?.value)
    }

    override suspend fun fetchMoreEvents(page: Int, type: CategoryType?): List<RaceSubevent> {
        return racingService.getGreyhoundsNextOff(page, type?.value)
    }

}
