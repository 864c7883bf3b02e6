/*
 * Reminders are keyed by a tooltip compound id: isReminderSet checks synchronously, cancelReminder
 * suspends, and getReminders streams OddsReport lists for a date, report type, category type and
 * external flag.
 */
package app.data.repository

import app.model.ResultState
import app.market.type.CategoryType
import app.betting.report.OddsReport
import app.betting.report.ReportType
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface ReminderRepository {
    fun isReminderSet(toolTipCompoundId: String): Boolean
    suspend fun getReminders(date: Date, reportType: ReportType, categoryType: CategoryType, external: Boolean): Flow<ResultState<List<OddsReport>>>
    suspend fun cancelReminder(toolTipCompoundId: String)
}
