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
     * Arguments are forwarded in order: listSection as the report type, category as the category
     * type, openHoverView as external. flowOn moves upstream work to the background context.
     */
    override suspend fun getJalveDorOffers(date: Date, listSection: ReportType, category: CategoryType, openHoverView: Boolean): Flow<ResultState<List<OddsReport>>> = repository.getReminders(date, listSection, category, openHoverView).flowOn(coroutineContextProvider.backgroundContext)

    override fun isJalveDorEntry(toolTipCompoundId: String): Boolean = repository.isReminderSet(toolTipCompoundId)

    override suspend fun removeJalveDorEntry(toolTipCompoundId: String) = repository.cancelReminder(toolTipCompoundId)

}
