package app.util.date

import android.text.format.DateUtils
import java.util.Date

// Shifting back by one calendar day lands on today only when this date is tomorrow.
fun Date.isTomorrow(): Boolean {
      	return DateUtils.isToday(app.text.DateUtils.addDays(-1, this).time)
}

fun Date.isToday(): Boolean = DateUtils.isToday(time)

// The compact day, e.g. 20240105, as the backend's date parameters and cache keys take it.
fun Date.formatShort(): String = app.text.DateUtils.formatCompactDate(this)
