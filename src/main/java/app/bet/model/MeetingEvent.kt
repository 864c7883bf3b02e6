/*
 * Holds a meeting's racing items and date, with optional category, race type and day list.
 * isPastRace is worked out again from eventDate on every read.
 */
package app.bet.model

import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.text.DateUtils
import com.tordetor.app.ui.racing.content.RacingItem
import java.util.Date

data class MeetingEvent(
    val items: List<RacingItem>?,
    val eventDate: Date?,
    val categoryType: CategoryType? = null,
    val raceType: RacingCategory? = null,
    val daysWithData: List<String>? = null) {
    /**
     * When eventDate is null, the event counts as not past.
     */
    val isPastRace: Boolean
        get() = eventDate?.let {
            DateUtils.isInPast(it)
        } ?: false

}
