/*
 * Builds a DatePickerView on three consecutive days starting now, with item 0 set true for both
 * boolean flags. It then selects the third day by its dateKey. The test checks that the position
 * and the item both move to it.
 */
package com.tordetor.app.ui.common

import com.tordetor.app.ui.views.picker.DatePickerItem
import com.tordetor.app.ui.views.picker.DatePickerListener
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The racing day strip: clicking a day by its key, before the strip is laid out, moves the selection to it. */
@RunWith(RobolectricTestRunner::class)
class DatePickerViewTest {

    @Test
    fun selectingADayByItsKeyMovesTheSelection() {
        val view = DatePickerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        // Items 0, 1 and 2 fall on now, now plus one day and now plus two days; only item 0 passes
        // true to both flags.
        val items = (0..2).map { DatePickerItem("${it + 1}", "D$it", Date(now + it * day), it == 0, it == 0) }.toMutableList()
        view.setItems(items, false, object : DatePickerListener {
            override fun onItemSelected(item: DatePickerItem?, fromUser: Boolean) = Unit
        })
        // Right after setItems, item 0 is the selection.
        assertEquals(0, view.selectedPosition)

        view.selectDate(items[2].dateKey, true)

        assertEquals(2, view.selectedPosition)
        assertEquals(items[2], view.selectedItem)
    }
}
