package app.bet.data.convert

import androidx.room.TypeConverter
import java.util.Date

/**
 * Convert Date to epoch milliseconds and vice versa
 */
class DateConverter {

    @TypeConverter
    fun toMillis(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun toDate(millis: Long?): Date? {
        // A null column stays null rather than becoming the epoch or the current time.
        return millis?.let {
            Date(it)
        }
    }
}
