/*
 * Yields 67 dates, each DateFormatter.addDays of the reference date by one offset, in ascending
 * offset order.
 */
package com.tordetor.data

import app.data.repository.DateSchedule
import app.text.DateUtils as DateFormatter
import java.util.Date

class DateScheduleImpl : DateSchedule {
    override fun getDatesUntil(referenceDate: Date): List<Date> {
        // Offsets -7 through 59 relative to the reference date
        return (0..66).map { offset -> DateFormatter.addDays(offset - 7, referenceDate) }
    }
}
