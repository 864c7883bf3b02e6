package app.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/** The date rules the lists, the date pickers and the bet history rest on. */
class DateUtils2Test {

    @Test
    fun backendTimesParseInEachOfTheirFormsAndAnythingElseGivesNull() {
        val utc = DateUtils2.parseDate("2024-01-05T14:30:00Z")!!
        assertEquals(utc, DateUtils2.parseDate("20240105T143000+0000"))
        assertEquals(utc, DateUtils2.parseDate("2024-01-05T14:30:00.000+0000"))
        assertNull(DateUtils2.parseDate("5 January"))
        assertNull(DateUtils2.parseDate(null))
        assertEquals("", DateUtils2.formatTimeFromString("not a time"))
    }

    @Test
    fun daysAreKeyedComparedAndSuffixedByTheirCalendarDay() {
        val today = Date()
        assertEquals(DateUtils2.formatTodayCompact(), DateUtils2.formatCompactDateSafe(today))
        assertTrue(DateUtils2.isSameDayAsToday(today))
        assertTrue(DateUtils2.isSameDayAsYesterday(DateUtils2.parseDate(DateUtils2.formatIsoDateTime(DateUtils2.addDays(-1, today)))))
        assertFalse(DateUtils2.isValidDate(DateUtils2.addDays(-1, today)))
        assertTrue(DateUtils2.isValidDate(today))
        // Weeks fold into days: 3 days and 2 weeks move the date 17 days.
        assertEquals(17, DateUtils2.daysBetween(DateUtils2.addDaysAndWeeks(3, 2, today), today))
        assertEquals(listOf("st", "nd", "rd", "th", "th", "st", "nd"), listOf(1, 2, 3, 11, 13, 21, 22).map(DateUtils2::ordinalSuffix))
    }
}
