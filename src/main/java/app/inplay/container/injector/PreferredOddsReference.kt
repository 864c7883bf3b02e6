/*
 * Wraps the schedule source's check for odds from preferred bookmakers on an event id as a
 * function; invoke delegates to hasPreferredOdds.
 */
package app.inplay.container.injector

import app.domain.contract.ScheduleSource

class PreferredOddsReference(
    private val scheduleSource: ScheduleSource
) : (Long) -> Boolean {

    override fun invoke(eventId: Long): Boolean {
        return hasPreferredOdds(eventId)
    }

    fun hasPreferredOdds(eventId: Long): Boolean {
        return scheduleSource.hasOddsFromPreferredBookmakers(eventId)
    }
}
