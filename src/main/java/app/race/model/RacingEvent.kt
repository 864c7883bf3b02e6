/*
 * A race counts as past only when a non-null eventDate precedes now.
 */
package app.race.model

import java.util.Date

interface RacingEvent {
    fun isPastRace(): Boolean {
        return eventDate?.before(Date()) ?: false
    }

    val eventDate: Date?
}
