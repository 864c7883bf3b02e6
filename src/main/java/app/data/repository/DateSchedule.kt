/*
 * Turns an end date into a list of dates up to it, computed without suspending.
 */
package app.data.repository

import java.util.Date

interface DateSchedule {
    fun getDatesUntil(endDate: Date): List<Date>
}
