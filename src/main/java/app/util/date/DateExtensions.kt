package app.util.date

import android.text.format.DateUtils
import java.util.Date

// Shifting back by one day (in milliseconds) lands on today only when this date is tomorrow.
fun Date.isTomorrow(): Boolean {
      	// 86400000 is 24 × 60 × 60 × 1000 milliseconds.
      	return DateUtils.isToday( time - 86400000L)
}
