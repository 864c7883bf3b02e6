/*
 * Checks the date helpers against fixed and current times. parseDate accepts a backend time in
 * basic or extended ISO form, with Z or a numeric offset, and gives null for anything else. The
 * day helpers key, compare and shift dates by calendar day, relative to now.
 */
package app.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/** The date rules the lists, the date pickers and the bet history rest on. */
class DateUtilsTest {

    @Test
    fun backendTimesParseInEachOfTheirFormsAndAnythingElseGivesNull() {
        // The three strings are the same instant, 14:30 UTC, in different layouts, so each parse
        // must equal this first one.
        val utc = DateUtils.parseDate("2024-01-05T14:30:00Z")!!
        assertEquals(utc, DateUtils.parseDate("20240105T143000+0000"))
        assertEquals(utc, DateUtils.parseDate("2024-01-05T14:30:00.000+0000"))
        assertNull(DateUtils.parseDate("5 January"))
        assertNull(DateUtils.parseDate(null))
        // An unparsable time gives an empty string here, not null.
        assertEquals("", DateUtils.formatTimeFromString("not a time"))
    }

    @Test
    fun daysAreKeyedComparedAndSuffixedByTheirCalendarDay() {
        val today = Date()
        assertEquals(DateUtils.formatTodayCompact(), DateUtils.formatCompactDateSafe(today))
        assertTrue(DateUtils.isSameDayAsToday(today))
        // Yesterday goes out through formatIsoDateTime and back through parseDate, so the format
        // and the parser must agree.
        assertTrue(DateUtils.isSameDayAsYesterday(DateUtils.parseDate(DateUtils.formatIsoDateTime(DateUtils.addDays(-1, today)))))
        // A date a day back is not valid while now is, so isValidDate refuses days before today.
        assertFalse(DateUtils.isValidDate(DateUtils.addDays(-1, today)))
        assertTrue(DateUtils.isValidDate(today))
        // Weeks fold into days: 3 days and 2 weeks move the date 17 days.
        assertEquals(17, DateUtils.daysBetween(DateUtils.addDaysAndWeeks(3, 2, today), today))
        assertEquals(listOf("st", "nd", "rd", "th", "th", "st", "nd"), listOf(1, 2, 3, 11, 13, 21, 22).map(DateUtils::ordinalSuffix))
    }
}
