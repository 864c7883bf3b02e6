/*
 * Wraps the schedule source's bookmaker-code lookup for an event id as a function; invoke and
 * getAvailableCodes give identical results.
 */
package app.inplay.container.injector

import app.domain.contract.ScheduleSource

class AvailableBookmakerCodesReference(
    private val scheduleSource: ScheduleSource
) : (Long) -> List<String> {

    override fun invoke(eventId: Long): List<String> {
        return getAvailableCodes(eventId)
    }

    fun getAvailableCodes(eventId: Long): List<String> {
        return scheduleSource.getAvailableBookmakerCodes(eventId)
    }
}
