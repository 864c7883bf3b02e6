package app.data.repository

import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.market.type.CategoryType
import app.model.ResultState
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface ReminderRepository {
    suspend fun getReminders(date: Date, reportType: ReportType, categoryType: CategoryType, isEnabled: Boolean): Flow<ResultState<List<OddsReport>>>
    /**
     * Checked synchronously by event id, while cancelReminder takes a reminder id, a different
     * key.
     */
    fun isReminderSet(eventId: String): Boolean
    suspend fun cancelReminder(reminderId: String)
}
