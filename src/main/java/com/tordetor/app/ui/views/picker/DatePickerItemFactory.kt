/*
 * Builds the run of consecutive days around the given date. Each day is marked for whether it has
 * data, whether it is today and whether it is selected.
 */
package com.tordetor.app.ui.views.picker

import app.text.DateUtils as DateFormatter
import java.util.Date

object DatePickerItemFactory {

    fun buildDays(
        daysBefore: Int = 0,
        daysAfter: Int = 0,
        date: Date?,
        daysWithData: List<String>,
        selectedIndex: Int,
        selectedDate: Date,
        disabled: Boolean = false
    ): List<DatePickerItem> {
        val days = mutableListOf<DatePickerItem>()
        // Produces daysBefore + daysAfter + 1 items; for example, 2 before and 1 after gives
        // offsets -2, -1, 0 and 1 from date.
        for (item in 0 until (daysAfter + daysBefore) + 1) {
            val day = DateFormatter.addDays(item - daysBefore, date)
            days.add(
                buildDay(
                    day,
                    date,
                    daysWithData.contains(DateFormatter.formatCompactDateSafe(day)),
                    when {
                        // A matching index wins. An index of -1 selects the day matching
                        // selectedDate instead, and any other index selects only its own position.
                        selectedIndex == item -> true
                        selectedIndex == -1 -> DateFormatter.isSameDay(
                            day,
                            selectedDate
                        )
                        else -> false
                    },
                    disabled
                )

            )
        }

        return days
    }

    private fun buildDay(date: Date, today: Date?, hasData: Boolean, selected: Boolean, disabled: Boolean): DatePickerItem {
        val isToday = DateFormatter.isSameDay(date, today)
        val number = DateFormatter.formatDayNumber(date)
        // Short weekday names shrink to their first letter, so Mon gives M; Sat is kept whole.
        val weekday = DateFormatter.formatWeekdayShort(date).run {
            if (this == "Sat") {
                this
            } else {
                this.first().toString()
            }
        }
        return DatePickerItem(
            number,
            if (isToday) {
                "Today"
            } else {
                weekday
            },
            date,
            selected,
            isToday,
            hasData = hasData,
            isDisabled = disabled
        )
    }

}
