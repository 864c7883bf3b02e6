/*
 * Contract exposing date picker items as a flow, updated from one nullable date or a list of
 * strings.
 */
package app.domain.contract

import app.model.NewDatePickerItem
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface DateSource {
    fun getDates(): Flow<List<NewDatePickerItem>>

    fun setDate(
        date: Date?
    )

    fun setDates(dateValues: List<String>)
}
