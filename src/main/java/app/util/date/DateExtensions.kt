package app.util.date

import android.text.format.DateUtils
import app.text.DateUtils2
import java.util.Date

// Shifting back by one calendar day lands on today only when this date is tomorrow.
fun Date.isTomorrow(): Boolean {
      	return DateUtils.isToday(DateUtils2.addDays(-1, this).time)
}

fun Date.isToday(): Boolean = DateUtils.isToday(time)

// The compact day, e.g. 20240105, as the backend's date parameters and cache keys take it.
fun Date.formatShort(): String = DateUtils2.formatCompactDate(this)
