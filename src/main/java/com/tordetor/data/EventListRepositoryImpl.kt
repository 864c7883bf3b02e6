package com.tordetor.data

import app.model.RacingEvent
import app.race.model.RaceSubevent
import app.data.repository.EventListRepository
import com.tordetor.data.network.services.NextOffApi

class EventListRepositoryImpl(
    private val racingService: NextOffApi,
) : EventListRepository {

    override suspend fun fetchEventsPage(page: Int, type: RacingEvent.CategoryType?): List<RaceSubevent> {
        // A null type passes a null filter to the service.
        return racingService.getHorseRacingNextOff(page, type?.value)
    }

    override suspend fun fetchMoreEvents(page: Int, type: RacingEvent.CategoryType?): List<RaceSubevent> {
        // Returns the greyhound next-off list for the given page.
        return racingService.getGreyhoundsNextOff(page, type?.value)
    }

}
