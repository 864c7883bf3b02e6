/*
 * Describes one date in the picker, whether it is today, and whether it is selected, unselected or
 * disabled.
 */
package app.model

import java.util.Date

data class NewDatePickerItem(val date: Date, val isToday: Boolean, val state: DatePickerState) {

  enum class DatePickerState {
    SELECTED, UNSELECTED, DISABLED
  }

}
