package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.ReminderRepository
import app.domain.contract.JalveDorStore
import app.market.type.CategoryType
import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.model.ResultState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import java.util.Date

class MarketReportsInteractor(
        private val repository: ReminderRepository,
        private val coroutineContextProvider: CoroutineHolder
): JalveDorStore {

    /**
     * Arguments are forwarded by name: listSection to sport, category to regionType, openHoverView
     * to showRegions. flowOn moves upstream work to the background context.
     */
    override suspend fun getMarketReports(date: Date?, listSection: ReportType?, category: CategoryType?, openHoverView: Boolean): Flow<ResultState<List<OddsReport>>> = repository.getReminders(date = date, sport = listSection, regionType = category, showRegions = openHoverView).flowOn(coroutineContextProvider.backgroundContext)

    override fun isJalveDorEntry(toolTipCompoundId: String): Boolean = repository.isReminderSet(toolTipCompoundId)

    /**
     * A null id is passed straight to the repository.
     */
    override suspend fun removeJalveDorEntry(toolTipCompoundId: String?) = repository.cancelReminder(toolTipCompoundId)

}
