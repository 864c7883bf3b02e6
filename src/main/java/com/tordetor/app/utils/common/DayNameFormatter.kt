/*
 * Returns the "today" string when DateUtils.isSameDay matches the current date, otherwise the
 * short UK English weekday name, such as "Mon".
 */
package com.tordetor.app.utils.common

import app.text.DateUtils
import com.tordetor.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DayNameFormatter {
    fun formatDayName(date: Date, resourceUtils: AndroidResourceProvider): String {
        return when {
            DateUtils.isSameDay(
                date,
                Date()
            ) -> resourceUtils.getString(R.string.date_today)
            else -> SimpleDateFormat("E", Locale.UK).format(date)
        }
    }
}
