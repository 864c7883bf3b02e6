/*
 * Converts between java.util.Date values and display or wire strings, and answers day-level
 * questions such as same day, before today or days between. The Calendar-based checks work in the
 * device's default time zone. Every formatter that prints a month or weekday name is set to
 * Locale.UK, so those names come out in English. Parsing goes through parseDate, which rewrites a
 * trailing Z and then lets detectDateFormat pick a pattern by the string's shape; several
 * formatters and the ordinal helpers build on it. Each call creates its own SimpleDateFormat,
 * since instances hold mutable state and are not safe to share across threads.
 */
package app.text

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import org.threeten.bp.Clock

object DateUtils {

    /**
     * Returns the Date that is numDays from today
     */
    fun dateOffsetFromToday(numDays: Int): Date {
        // GregorianCalendar starts at the current instant in the default zone, and adding DATE
        // keeps the time of day, so -1 gives this same time yesterday.
        val cal = GregorianCalendar()
        cal.add(Calendar.DATE, numDays)
        return cal.time
    }

    /* Return a Date that is days from some reference date */
    fun addDays(days: Int, date: Date?): Date {
        val cal = GregorianCalendar()
        // The date must not be null, because setTime reads its time value.
        cal.time = date
        cal.add(Calendar.DATE, days)
        return cal.time
    }

    fun addDaysAndWeeks(days: Int, weeks: Int, dateRef: Date = Date()): Date {
        val calendar = Calendar.getInstance()
        calendar.time = dateRef
        // Weeks are folded into days, so days=2 and weeks=1 moves the date 9 days; going past the
        // end of a month carries into the next month.
        calendar.add(Calendar.DATE, days + weeks * 7)
        return calendar.time
    }

    fun formatDaysFromToday(days: Int): String {
        val dateOffsetFromToday = dateOffsetFromToday(days)
        return SimpleDateFormat("yyyyMMdd", Locale.UK).format(dateOffsetFromToday)
    }

    fun formatTimeFromString(startTime: String?): String =
        try {
            // For unreadable input parseDate returns null; format then throws, and the catch turns
            // that into an empty string.
            val date = parseDate(startTime)
            SimpleDateFormat("HH:mm", Locale.UK).format(date)
        } catch (ignored: Exception) {
            ""
        }

    fun formatTime(date: Date?): String =
        try {
            // A null date throws inside format and yields an empty string.
            SimpleDateFormat("HH:mm", Locale.UK).format(date)
        } catch (ignored: Exception) {
            ""
        }

    fun formatYear(startTime: Date?): String = startTime?.let { SimpleDateFormat("yyyy", Locale.UK).format(it) }
            ?: ""

    fun formatMonthName(startTime: Date?): String =
        startTime?.let { SimpleDateFormat("MMMM", Locale.UK).format(it) } ?: ""

    /**
     * Only the clock's millis are used and its zone is ignored, so day checks on the result still
     * use the default zone.
     */
    fun dateFromClock(clock: Clock): Date = Date(clock.millis())

    fun formatCompactDate(date: Date): String =
        try {
            SimpleDateFormat("yyyyMMdd", Locale.UK).format(date)
        } catch (ignored: Exception) {
            ""
        }

    //region isBefore
    fun isBefore(date1: Date?, date2: Date?): Boolean {
        if (date1 != null && date2 != null) {
            // The comparison is strict: equal instants are not before each other, and a null on
            // either side gives false.
            return date1.time < date2.time
        }

        return false
    }

    fun isBeforeToday(date: Date?): Boolean {
        val today = Calendar.getInstance()
        // Truncating to midnight in the default zone means any time earlier today does not count
        // as before today.
        today.set(Calendar.HOUR_OF_DAY, 0)
        today.set(Calendar.MINUTE, 0)
        today.set(Calendar.SECOND, 0)
        today.set(Calendar.MILLISECOND, 0)

        var result = false
        if(date != null) {
            result = date.time < today.timeInMillis
        }

        return result
    }

    fun isBeforeDay(startTime: Date?, todayDate: Date): Boolean {
        val cal = Calendar.getInstance()
        // Works like isBeforeToday but against midnight of todayDate's own day, so 23:59 on the
        // previous day is before it and 00:00 on that day is not.
        cal.time = todayDate
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        return startTime != null && startTime.time < cal.timeInMillis
    }
    //endregion

    //region isAfter
    fun isAfter(date1: Date?, today: Date): Boolean {
        // True when date1 is strictly later: not before today's instant and not equal to it.
        return !isBefore(date1, today) && (date1 == null || date1.time != today.time)
    }

    fun isAfterDay(startTime: Date?, otherDate: Date): Boolean {
        // This is the day-level version, so a later time on the same calendar day does not count
        // as after.
        return !isSameDayAs(startTime, otherDate) && !isBefore(startTime, otherDate)

    }
    //endregion

    fun isInPast(date: Date?): Boolean {
        val today = Date()

        // Compares against the current instant, not midnight, so a time earlier today counts as
        // past, unlike isBeforeToday.
        return date != null && date.time < today.time
    }

    //region isSameDay
    fun isSameDay(date: Date?, date2: Date?): Boolean {
        return if (date != null && date2 != null) {
            val cal1 = Calendar.getInstance()
            cal1.time = date
            val cal2 = Calendar.getInstance()
            cal2.time = date2
            // Both calendars use the default zone, so two instants can fall on the same day here
            // yet on different days in another zone.
            areCalendarsSameDay(cal1, cal2)

        } else false
    }

    fun areCalendarsSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        // ERA and YEAR are checked alongside DAY_OF_YEAR because day-of-year numbers repeat every
        // year.
        return cal1 != null && cal2 != null &&
                cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }

    fun isSameDayAsToday(date: Date?): Boolean {
        val today = Calendar.getInstance()
        return isSameDay(date, today.time)
    }

    fun isSameDayAsYesterday(date: Date?): Boolean {
        // the same time of day one calendar day back
        val yesterdayMillis = dateOffsetFromToday(-1).time
        val yesterdayDate = Date(yesterdayMillis)
        return isSameDay(date, yesterdayDate)
    }

    fun isSameDayAsClock(date: Date?, clock: Clock): Boolean {
        return isSameDay(date, dateFromClock(clock))
    }

    fun isSameDayAs(date: Date?, otherDate: Date): Boolean {
        return isSameDay(date, otherDate)
    }

    fun isSameDayAsMillis(millis: Long): Boolean {
        val date = Date(millis)
        val today = Calendar.getInstance()
        return isSameDay(date, today.time)
    }
    //endregion

    fun daysBetween(date1: Date, date2: Date?): Int {
        // A null second date yields 0, the same result as two dates on one day.
        if (date2 == null)
            return 0

        // Both ends move to local midnight so the times of day cancel out; the result is positive
        // when date1 is the later day.
        val startTime = startOfDay(date2)
        val finishTime = startOfDay(date1)
        // Rounding instead of truncating absorbs daylight-saving days of 23 or 25 hours: two
        // midnights spanning a 23-hour day give 47/24 ≈ 1.96, which rounds to 2.
        val delta = finishTime.time - startTime.time
        // one day in milliseconds
        return Math.round(delta / 86400000f)
    }

    fun startOfDay(date: Date?): Date {
        if (date != null) {
            val cal = Calendar.getInstance()
            cal.time = date
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            return cal.time
        }
        // A null date maps to the epoch, Date(0), not to null.
        return Date(0)
    }

    fun formatIsoDateTime(date: Date?): String =
        date?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK).format(date) } ?: ""

    fun formatHourMinute(date: Date?): String =
        date?.let { SimpleDateFormat("HH:mm", Locale.UK).format(date) } ?: ""

    fun formatDayMonthShort(date: Date?): String =
        date?.let { SimpleDateFormat("dd MMM", Locale.UK).format(date) } ?: ""

    fun formatShortDayMonth(date: Date?): String = date?.let {
        // The pattern ends in a space, so the output has a trailing blank, as in "Tue 5 Mar ";
        // formatDayWithOrdinal splits text of this shape.
        SimpleDateFormat("EEE d MMM ", Locale.UK).format(date)
    } ?: ""

    fun formatTodayCompact(): String = SimpleDateFormat("yyyyMMdd", Locale.UK).format(GregorianCalendar().time)

    fun formatWeekday(startTime: Date?): String =
        startTime?.let { SimpleDateFormat("EEEE", Locale.UK).format(startTime) } ?: ""

    fun formatWeekdayAndTime(startTime: Date?): String =
        startTime?.let { SimpleDateFormat("EEEE, HH:mm", Locale.UK).format(startTime) } ?: ""

    fun formatFullWeekday(startTime: Date?): String =
        startTime?.let { SimpleDateFormat("EEEE", Locale.UK).format(it) } ?: ""

    fun formatWeekdayAbbrev(date: Date): String =
        SimpleDateFormat("E", Locale.UK).format(date)

    /**
     * A pattern of fewer than four letters gives the short weekday name, so this matches
     * formatWeekdayAbbrev but also accepts null.
     */
    fun formatWeekdayShort(startTime: Date?): String =
        startTime?.let { SimpleDateFormat("EE", Locale.UK).format(it) } ?: ""

    fun formatDayOfMonth(date: Date): String =
        SimpleDateFormat("d", Locale.UK).format(date)

    fun formatDayNumber(startTime: Date?): String =
        startTime?.let { SimpleDateFormat("d", Locale.UK).format(it) } ?: ""


    fun formatMonthAbbrev(date: Date): String =
        SimpleDateFormat("MMM", Locale.UK).format(date)

    /**
     * Throws ParseException on text that does not start with the pattern; SimpleDateFormat is
     * lenient by default, so a month value of 13 rolls over into the next year.
     */
    fun parseCompactDate(dateString: String): Date? =
        SimpleDateFormat("yyyyMMdd", Locale.UK).parse(dateString)

    fun parseDate(date: String?): Date? {
        try {
            if (date != null) {
                // Each Z becomes +0000, so UTC times fall into the numeric-offset patterns;
                // "…T10:00:00Z" ends up with the yyyy-MM-dd'T'HH:mm:ssZ format.
                val newDate = date.replace("Z", "+0000")
                val dateFormat = detectDateFormat(newDate)
                if (dateFormat != null) {
                    return dateFormat.parse(newDate)
                }
            }
            return null
        } catch (e: Exception) {
            // Any failure, including a string of the right shape that holds impossible values, is
            // reported as null.
            return null
        }
    }

    fun detectDateFormat(date: String): SimpleDateFormat? {
        return when {
            // matches requires the whole string to fit and the shapes are mutually exclusive, so
            // at most one format is chosen; an offset with a colon or with two digits matches none
            // and gives null.
            date matches "\\d{8}".toRegex() -> 		            SimpleDateFormat("yyyyMMdd", Locale.UK)
            date matches "\\d{8}T\\d{6}".toRegex() -> 		    SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK)
            date matches "\\d{8}T\\d{6}[+-]\\d{4}".toRegex() -> SimpleDateFormat("yyyyMMdd'T'HHmmssZ", Locale.UK)
            date matches "\\d{8}T\\d{6}[.]\\d{3}".toRegex() ->  SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS", Locale.UK)
            date matches "\\d{8}T\\d{6}[.]\\d{3}[+-]\\d{4}".toRegex() -> SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSZ", Locale.UK)
            date matches "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}".toRegex() -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
            date matches "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}[+-]\\d{4}".toRegex() -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK)
            date matches "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}Z".toRegex() -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK)
            date matches "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}".toRegex() -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.UK)
            date matches "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}Z".toRegex() -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK)
            date matches "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}[+-]\\d{4}".toRegex() -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK)
            else -> null
        }
    }

    fun formatCompactDateSafe(date: Date?): String =
        try {
            SimpleDateFormat("yyyyMMdd", Locale.UK).format(date)
        } catch (ignored: Exception) {
            ""
        }

    fun formatDisplayDate(inputDate: String?): String? =
        try {
            // When parseDate returns null, format throws and this function returns null, not an
            // empty string as the other formatters do.
            SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(parseDate(inputDate))
        } catch (ignored: Exception) {
            null
        }

    // Returns the whole number of minutes between the two dates
    fun minutesBetween(from: Date, to: Date): Int {
        // Milliseconds are converted to hours and then to minutes; toInt truncates toward zero, so
        // 90,000 ms gives 1.5 and then 1, and -90,000 ms gives -1.
        val minutes = (to.time - from.time) / 3600000.0 * 60
        return minutes.toInt()
    }

    fun formatTimeFromRawString(rawDateString: String?): String =
        try {
           if(rawDateString == null || rawDateString.isEmpty()) {
               ""
           } else {
               // No locale is given, so the default locale applies; the quoted Z is matched as
               // plain text, so the time is read in UTC.
               SimpleDateFormat("HH:mm").format(SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(rawDateString))
           }
        } catch (e: ParseException) {
            // Handles text with a numeric offset instead of a literal Z; if this parse also fails,
            // its ParseException reaches the caller, and the hour shown is in the default zone.
            SimpleDateFormat("HH:mm").format(SimpleDateFormat("yyyyMMdd'T'HHmmssZ").parse(rawDateString))
        }

    fun parseRawDate(date: String?): Date?  =
        try {
            if(date == null || date.isEmpty()) {
               null
            } else {
                // The quoted Z makes the literal letter required, and the zone is set to UTC so
                // the time is not read as local.
                SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(date)
            }
        } catch (e: ParseException) {
            // Fallback for a numeric offset such as +0100; a second failure throws ParseException
            // to the caller.
            SimpleDateFormat("yyyyMMdd'T'HHmmssZ").parse(date)
        }

    fun formatDayMonthYear(startTime: Date?): String =
        startTime?.let { SimpleDateFormat("dd MMM yyyy", Locale.UK).format(startTime) } ?: ""

    fun formatDayWithOrdinal(inputDate: String?): String {
        // A Tuesday the 5th of March gives "Tue 5 Mar "; splitting on whitespace leaves an empty
        // last part, which dropLastWhile removes, so three parts remain.
        val dateParsed : String = formatShortDayMonth(parseDate(inputDate))
        val dateParts = dateParsed.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
        // Fewer than three parts means parsing failed and the text is empty, and that empty text
        // is returned unchanged.
        if (dateParts.size > 2) {
            val dayOfMonthParsed: String  = dateParts[1]
            // The day digits are replaced by the same digits plus a suffix, turning "Tue 5 Mar "
            // into "Tue 5th Mar ".
            return dateParsed.replace(dayOfMonthParsed, dayOfMonthParsed + ordinalSuffix(Integer.valueOf(dayOfMonthParsed)))
        } else return dateParsed
    }

    fun formatDayOrdinalLong(startTime: Date?): String {
        if (startTime == null) return ""
        val day = SimpleDateFormat("d", Locale.UK).format(startTime)
        val dayWithOrdinal = day + ordinalSuffix(day.toInt())
        // Underscores are not pattern letters, so "__" passes through the formatter unchanged and
        // marks where the ordinal day goes; day 21 yields "14:05 Friday 21st March" followed by
        // the year.
        val datePattern = "HH:mm EEEE __ MMMM yyyy"
        return SimpleDateFormat(datePattern, Locale.UK).format(startTime)
            .replace("__", dayWithOrdinal)
    }

    fun formatWeekdayWithOrdinal(startTime: Date?): String =
        startTime?.let {
            val day = SimpleDateFormat("d", Locale.UK).format(startTime)
            val dayWithOrdinal = day + ordinalSuffix(day.toInt())
            // Joins the short weekday and the ordinal day, giving something like "Fri 21st".
            formatWeekdayShort(it) + " " + dayWithOrdinal
        } ?: ""

    fun ordinalSuffix(day: Int): String {
         // Days 11, 12 and 13 take "th" even though they end in 1, 2 and 3; other days go by the
         // last digit, so 22 gives "nd" and 31 gives "st".
         return if (day in 11..13) "th"
            else when (day % 10) {
                1 -> "st"
                2 -> "nd"
                3 -> "rd"
                else -> "th"
            }
    }

    // A day can be picked, or booked, when it is today or later.
    fun isValidDate(date: Date?): Boolean = date != null && !isBeforeToday(date)
}
