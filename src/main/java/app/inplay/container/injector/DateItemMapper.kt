/*
 * Turns a date-picker model into its display item, with the short day-month text as the number and
 * a day label chosen from the weekday name or the today string; date, state and the today flag are
 * copied across unchanged.
 */
package app.inplay.container.injector

import android.content.Context
import app.model.NewDatePickerItem
import app.text.DateUtils as DateFormatter
import com.tordetor.app.R
import com.tordetor.app.ui.common.UiDatePickerItem

class DateItemMapper(private val context: Context) {

    fun mapDatePickerItem(datePickerItem: NewDatePickerItem): UiDatePickerItem {
        val date = DateFormatter.formatDayMonthShort(datePickerItem.date)
        val dayName = DateFormatter.formatWeekdayShort(datePickerItem.date)
        // Only the football_sat label is kept whole, other day names are cut to their first letter
        val shortDayName = if (dayName == context.getString(R.string.football_sat)){
            dayName
        }else{
            // A weekday name such as Tue therefore shows as T.
            dayName.first().toString()
        }

        // The today flag wins over the weekday, so today's item shows the date_today string while
        // its number still shows the date.
        val finalDayName = when(datePickerItem.isToday){
            true -> context.getString(R.string.date_today)
            false -> shortDayName
        }

        return UiDatePickerItem(
            number = date,
            day = finalDayName,
            date = datePickerItem.date,
            isToday = datePickerItem.isToday,
            state = datePickerItem.state
        )
    }
}
