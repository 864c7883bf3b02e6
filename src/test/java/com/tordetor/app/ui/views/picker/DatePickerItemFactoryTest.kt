/*
 * Calls DatePickerItemFactory.buildDays directly, with no Android runtime. It asks for one day
 * before and two days after a date, then checks each day's today, label, selection, data and
 * disabled flags.
 */
package com.tordetor.app.ui.views.picker

import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The days the racing and in-play date pickers offer around a date. */
class DatePickerItemFactoryTest {

    /**
     * Each date is noon on the given day of January 2025 in the default time zone; month 0 is
     * January in GregorianCalendar.
     */
    private fun day(d: Int) = GregorianCalendar(2025, 0, d, 12, 0).time

    @Test
    fun daysAroundTheDateMarkTodayDataAndTheSelection() {
        // Friday 10 January 2025, one day before and two after.
        val days = DatePickerItemFactory.buildDays(1, 2, day(10), listOf("20250111"), -1, day(11))

        assertEquals(4, days.size)
        // The window runs from 9 to 12 January, and only day 10, the date passed in, is flagged as
        // today.
        assertEquals(listOf(false, true, false, false), days.map { it.isToday })
        assertEquals(listOf("T", "Today", "Sat", "S"), days.map { it.day })
        // The selected date is 11 January, at index 2, which is also the only day whose key
        // "20250111" is in the data list.
        assertEquals(listOf(false, false, true, false), days.map { it.isSelected })
        assertEquals(listOf(false, false, true, false), days.map { it.hasData })
    }

    @Test
    fun aSelectedIndexWinsOverTheSelectedDate() {
        // Index 3 and the date 11 January are both given; the index wins, so only 12 January is
        // selected, and disabled = true marks every day.
        val days = DatePickerItemFactory.buildDays(1, 2, day(10), emptyList(), 3, day(11), disabled = true)

        assertEquals(listOf(false, false, false, true), days.map { it.isSelected })
        assertTrue(days.all { it.isDisabled })
    }
}
