/*
 * Declares one call for horse-racing market reports. All four query values are non-null Strings,
 * so each is always sent, and ante-post travels as text rather than as a Boolean.
 */
package com.tordetor.data.network.services

import app.betting.report.OddsReport
import retrofit2.http.GET
import retrofit2.http.Query

interface HorseRacingReportApi {
    @GET("mobile-app/market-reports/v1/horse-racing")
    suspend fun getMarketReports(
        @Query("date") date: String,
        @Query("report-type") reportType: String,
        @Query("ante-post") antePost: String,
        @Query("categories") availableSportsIds: String,
    ): List<OddsReport>
}
