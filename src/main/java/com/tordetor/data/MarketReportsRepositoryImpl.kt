/*
 * Keeps a per-id tooltip timestamp in preferences and loads market reports from the horse racing
 * report API, with an in-memory cache per request. cancelReminder stores the current time under a
 * key built from the id, and isReminderSet reads that time back to test whether it falls on today.
 * getReminders emits a cached report list first, then the API result. An error is emitted even
 * after a cached list was sent.
 */
package com.tordetor.data

import app.model.ResultState
import app.market.type.CategoryType
import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.data.repository.ReminderRepository
import app.util.date.formatShort
import app.util.date.isToday
import app.text.StringUtils
import com.tordetor.data.network.services.HorseRacingReportApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.data.storage.cache.MemoryCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Date

class MarketReportsRepositoryImpl(
    private val localStorage: PreferenceStore,
    private val memoryCache: MemoryCache,
    private val marketReportsService: HorseRacingReportApi
) : ReminderRepository {

    /**
     * True only when cancelReminder ran on the current day, as judged by isToday, so the state
     * lapses once the day changes.
     */
    override fun isReminderSet(toolTipCompoundId: String): Boolean {
        val reminderDisabledTime: Long = localStorage.getLong("MARKET_REPORT_TOOL_TIP_DISABLE_DATE_PREFIX-${toolTipCompoundId}")
        return Date(reminderDisabledTime).isToday()
    }

    override suspend fun getReminders(date: Date, reportType: ReportType, categoryType: CategoryType, external: Boolean): Flow<ResultState<List<OddsReport>>> = flow {
        // Example key: "marketsreports_<short date>_<category>_<report type>_false". Category is part of
        // the key, so requests that differ only in category use separate entries.
        val cacheKey: String = StringUtils.joinNonEmpty(
            listOf(
                "marketsreports",
                date.formatShort(),
                categoryType.name.toLowerCase(),
                reportType.value,
                external.toString()
            ), "_")

        (memoryCache.get(cacheKey) as List<OddsReport>?)?.also { emit(ResultState.Success(it)) }

        // Uses the same date, category, report type and flag as the cache key, so a cached entry
        // matches exactly this request.
        val apiData = apiCall {
            marketReportsService.getMarketReports(
                date = date.formatShort(),
                reportType = reportType.value,
                antePost = external.toString(),
                availableSportsIds = categoryType.name.toLowerCase()
            )
        }

        if (apiData is ResultState.Success) {
            // Only successes are cached; a failure leaves any earlier entry for this key
            // untouched.
            memoryCache.put(cacheKey, apiData.data)
            emit(ResultState.Success(apiData.data))
        } else {
            // Collectors that already got a cached list then receive this error as well.
            emit(apiData.toDomain())
        }
    }

    /**
     * Overwrites any earlier stamp for this id with the current time, which isReminderSet compares
     * with today.
     */
    override suspend fun cancelReminder(toolTipCompoundId: String) = localStorage.putLong("MARKET_REPORT_TOOL_TIP_DISABLE_DATE_PREFIX-${toolTipCompoundId}", System.currentTimeMillis())
}
