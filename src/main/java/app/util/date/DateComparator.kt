package app.util.date

import java.util.Date
import java.util.concurrent.TimeUnit

class DateComparator {
    fun isSameDay(date1: Date, date2: Date): Boolean {
        val timeDiffInMillis = date2.time - date1.time
        // Counts whole elapsed days, so 23 hours across midnight still reads as the same day.
        val daysDiff = TimeUnit.DAYS.convert(Math.abs(timeDiffInMillis), TimeUnit.MILLISECONDS)
        return daysDiff == 0L
    }
}
