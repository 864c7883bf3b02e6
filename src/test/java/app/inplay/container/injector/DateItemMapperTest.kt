/*
 * Maps three date picker items from one week through a DateItemMapper built on the application's
 * resources, then checks each cell's day label, that the state passes through unchanged, and that
 * the date is kept.
 */
package app.inplay.container.injector

import app.model.NewDatePickerItem
import app.model.NewDatePickerItem.DatePickerState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.GregorianCalendar

/** The football coupon's day strip: each day's cell label. */
@RunWith(RobolectricTestRunner::class)
class DateItemMapperTest {

    private val mapper = DateItemMapper(RuntimeEnvironment.getApplication())
    /**
     * GregorianCalendar counts months from zero, so 11 is the twelfth month; in that year day 18
     * is a Friday and day 19 a Saturday.
     */
    private fun day(dayOfMonth: Int) = GregorianCalendar(2026, 11, dayOfMonth).time

    @Test
    fun labelsTodayAndSaturdayInFullAndOtherDaysByTheirInitial() {
        // Only this item passes true, and it is the one labelled Today; the other two get a short
        // name and an initial.
        val today = mapper.mapDatePickerItem(NewDatePickerItem(day(15), true, DatePickerState.SELECTED))
        val saturday = mapper.mapDatePickerItem(NewDatePickerItem(day(19), false, DatePickerState.UNSELECTED))
        val friday = mapper.mapDatePickerItem(NewDatePickerItem(day(18), false, DatePickerState.DISABLED))

        assertEquals(listOf("Today", "Sat", "F"), listOf(today.day, saturday.day, friday.day))
        assertEquals(DatePickerState.DISABLED, friday.state)
        assertEquals(day(19), saturday.date)
    }
}
