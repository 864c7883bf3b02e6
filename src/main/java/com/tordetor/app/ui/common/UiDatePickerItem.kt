/*
 * Holds one date-picker entry prepared for display.
 */
package com.tordetor.app.ui.common

import app.model.NewDatePickerItem
import app.text.DateUtils
import java.util.Date

data class UiDatePickerItem(
    val number: String,
    val day: String,
    val date: Date,
    private val isToday: Boolean,
    val state: NewDatePickerItem.DatePickerState
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    val formattedDate = DateUtils.formatCompactDateSafe(date)
}
