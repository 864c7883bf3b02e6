/*
 * Holds one picker day: its labels, its date, the selection flag, and a status the adapter
 * recomputes on each bind. dateKey is derived once from date.
 */
package com.tordetor.app.ui.views.picker

import app.text.DateUtils as DateFormatter
import java.util.Date

class DatePickerItem(
    val number: String,
    val day: String,
    val date: Date,
    var isSelected: Boolean,
    val isToday: Boolean,
    var status: Boolean? = false,
    val hasData: Boolean = false,
    val isDisabled: Boolean = false
) {
    val dateKey = DateFormatter.formatCompactDateSafe(date)
}
