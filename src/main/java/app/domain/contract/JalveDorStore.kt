package app.domain.contract

import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.market.type.CategoryType
import app.model.ResultState
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface JalveDorStore {
    /**
     * This check takes an account id, while removeJalveDorEntry takes an event id.
     */
    fun isJalveDorEntry(accountId: String): Boolean
    suspend fun getJalveDorOffers(targetDate: Date, reportType: ReportType, categoryType: CategoryType, isPreMatch: Boolean): Flow<ResultState<List<OddsReport>>>
    suspend fun removeJalveDorEntry(eventId: String)
}
