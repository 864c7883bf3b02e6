package app.domain.contract

import app.betting.Subevent
import app.coupons.Coupon
import app.league.model.League
import app.league.model.Leagues
import app.model.ApiQueryConstants.FilterEvent
import app.model.FilterSelection
import app.model.ResultState
import app.model.SectionTab
import app.model.Sport
import app.model.TipSortOrder
import com.tordetor.domain.model.response.tordetor.market.Market
import kotlinx.coroutines.flow.Flow

/**
 * Mixes styles: clearReport, saveReport, setReportFilter, getReportRows, getReportStatus and
 * getReportOwner are plain synchronous calls, while the rest suspend. The status checks
 * (isReportReady, isReportPending, isReportSent, isReportArchived) and the count methods emit bare
 * Boolean or Int flows with no ResultState wrapper.
 */
interface ReportSource {

    /**
     * Success may still carry null Leagues, which callers must handle apart from Error.
     */
    suspend fun getReport(): ResultState<Leagues?>

    /**
     * Clear the report.
     */
    fun clearReport()

    suspend fun getReportRecipients(
        eventId: Long,
        reportIds: List<Long>
    ): Flow<ResultState<List<Market>>>

    /**
     * Checks if the report is ready.
     */
    suspend fun isReportReady(
        league: League,
        eventId: Long
    ): Flow<Boolean>

    /**
     * Fetches the report archive by id.
     */
    suspend fun getReportItem(id: Long): Flow<ResultState<Subevent>>

    /**
     * Fetches the report details by id.
     */
    suspend fun getReportDetail(id: Long): Flow<ResultState<Subevent>>

    /**
     * Fetches the report attachments.
     */
    suspend fun getReportAttachments(id: Long): Flow<ResultState<Subevent?>>

    /**
     * Saves the report
     */
    fun saveReport(
        eventIds: List<Long>?,
        totalOutcomes: List<Long>?,
        sortOrder: TipSortOrder?,
        includeFavorites: Boolean,
        reportName: String?
    )

    /**
     * Sets the report tab filter.
     *
     * @param subtab the tab filter config.
     */
    fun setReportFilter(subtab: SectionTab)

    /**
     * Exports the report from [startDate] to [endDate]
     */
    suspend fun exportReport(
        exportDate: Sport,
        startDate: String,
        endDate: String,
        filter: FilterSelection
    ): Flow<ResultState<Coupon>>

    /**
     * Fetches the report summary for [exportDate]
     */
    suspend fun getReportSummary(exportDate: Sport): Flow<ResultState<Coupon>>

    /**
     * Fetches the report rows.
     */
    fun getReportRows(reportId: Long): List<Market>

    /**
     * Checks if the report is pending.
     */
    suspend fun isReportPending(
        league: League,
        eventId: Long
    ): Flow<Boolean>

    /**
     * Checks if the report is sent.
     */
    suspend fun isReportSent(
        tipId: String,
        filterEvent: Long
    ): Flow<Boolean>

    /**
     * Counts the report rows.
     */
    suspend fun countReportRows(
        reportDate: Sport,
        reportId: String,
        reportType: String
    ): Flow<Int>

    /**
     * Checks if the report is archived.
     *
     * @param reportId the report id.
     * @return true if the report is archived, false otherwise.
     */
    suspend fun isReportArchived(reportId: String, filterEvent: Long): Flow<Boolean>

    /**
     * Count the report rows.
     * @param reportId the report id.
     * @param filterEvent the event filter config.
     */
    suspend fun getReportCount(reportId: String, filterEvent: FilterEvent): Flow<Int>

    /**
     * Checks if the report is shared.
     */
    suspend fun isReportShared(tipId: String, filterEvent: List<Long>): Flow<Boolean>

    /**
     * Gets the report status.
     */
    fun getReportStatus(tipId: String): Coupon?

    /**
     * Gets the report owner.
     */
    fun getReportOwner(reportId: String?, tipId: Long): FilterSelection?

    /** Adds the team to, or removes it from, the user's favourite teams; true when the server took it. */
    suspend fun addTeamToFavourites(teamName: String, teamId: Long): Flow<Boolean>

    suspend fun deleteTeamFromFavourites(teamName: String, teamId: Long): Flow<Boolean>

}
