/*
 * Turns millisecond durations into three forms: a localised plural phrase, a colon-separated
 * clock, and the interval at which a countdown display should refresh. Each function splits the
 * duration into whole hours, minutes and seconds by integer division, so leftover milliseconds are
 * dropped.
 */
package com.tordetor.app.utils.common

import android.content.Context
import android.text.format.DateUtils
import com.tordetor.app.R

class TimeFormatter {

    companion object {

        fun formatDuration(context: Context?, duration: Long, truncate: Boolean = false): String {

            val formatted = StringBuilder()

            // Get the "real", potentially truncated values
            duration.apply {
                // Hours do not wrap at 24 here. Example: 3,725,000 ms gives 1 hour, 2 minutes and
                // 5 seconds, and because hours or minutes are nonzero only the hour and minute
                // phrases are written.
                val hours = (this / DateUtils.HOUR_IN_MILLIS).toInt()
                val minutes = (this / DateUtils.MINUTE_IN_MILLIS).toInt() % 60
                val seconds = (this / DateUtils.SECOND_IN_MILLIS).toInt() % 60
                if (hours > 0 || minutes > 0) {
                    if (hours > 0) {
                        // If the duration is over one hour, don't show seconds
                        formatted.append(formatHours(context, hours))
                        formatted.append(" ")
                    }
                    if (minutes > 0) {
                        formatted.append(formatMinutes(context, minutes, truncate))
                    }
                } else {
                    // Seconds appear only for durations under one minute, including 0 ms, which
                    // gives the zero-seconds phrase.
                    formatted.append(formatSeconds(context, seconds, truncate))
                }
            }

            return formatted.toString()
        }

        fun formatClock(duration: Long): String {
            val formatted = StringBuilder()
            val separator = ":"

            // Get the "real", potentially truncated values
            duration.apply {
                // Hours wrap at 24 here, so 25 hours shows as 01:00:00. Examples: 3,725,000 ms
                // gives 01:02:05, 65,000 ms gives 01:05, 5,000 ms gives 05, and 3,605,000 ms keeps
                // zero minutes as 01:00:05.
                val hours = (this / DateUtils.HOUR_IN_MILLIS).toInt() % 24
                val minutes = (this / DateUtils.MINUTE_IN_MILLIS).toInt() % 60
                val seconds = (this / DateUtils.SECOND_IN_MILLIS).toInt() % 60

                // Format with a leading zero
                if (hours > 0) {
                    formatted.append("%02d".format(hours))
                    formatted.append(separator)
                }
                if (hours > 0 || minutes > 0) {
                    formatted.append("%02d".format(minutes))
                    formatted.append(separator)
                }
                formatted.append("%02d".format(seconds))
            }

            return formatted.toString()
        }

        fun tickInterval(duration: Long): Long {
            var tickInterval: Long
            duration.apply {
                val hours = (this / DateUtils.HOUR_IN_MILLIS).toInt()
                val minutes = (this / DateUtils.MINUTE_IN_MILLIS).toInt() % 60
                // Example: 119,999 ms gives one-second ticks and 120,000 ms gives one-minute
                // ticks.
                tickInterval = if (hours > 0 || minutes >= 2) {
                    DateUtils.MINUTE_IN_MILLIS
                } else {
                    DateUtils.SECOND_IN_MILLIS
                }
            }

            return tickInterval
        }

        private fun formatHours(context: Context?, hrs: Int): String? {
            return context?.resources?.getQuantityString(R.plurals.time_in_hours, hrs, hrs)
        }

        private fun formatMinutes(c: Context?, mins: Int, truncate: Boolean): String? {
            // The truncate flag switches to a separate plural resource; the count is passed both
            // to pick the plural form and as its format argument.
            return c?.resources?.getQuantityString(if (truncate) R.plurals.time_in_minutes_truncated else R.plurals.time_in_minutes, mins, mins)
        }

        private fun formatSeconds(c: Context?, secs: Int, truncate: Boolean): String? {
            return c?.resources?.getQuantityString(if (truncate) R.plurals.time_in_seconds_truncated else R.plurals.time_in_seconds, secs, secs)
        }
    }
}
