package app.race.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RaceSubeventState(val subEventId: Long, val raceTime: Date?) {

    var isSelected = false
    var positionInAdapter = -1

    // Falls back to an empty string when the time cannot be formatted
    val raceTimeAsHHMM
    get() = try {
        // Built on each read, so no formatter instance is shared; gives e.g. 14:05.
        SimpleDateFormat("HH:mm", Locale.UK).format(raceTime)
    } catch (e: Exception) {
        ""
    }
}
