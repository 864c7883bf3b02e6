/*
 * Checks two parts of the market reports screen under Robolectric: the view model that turns the
 * store's odds reports into shown rows, and the tooltip adapter for one report kind. The first
 * test gives MarketReportsViewModel two hand-written collaborators and a proxied bookmaker
 * repository. It calls loadMarketReports once and reads uiState at once, without idling any
 * looper, so it relies on the state being set by the time that call returns. The second test
 * drives the adapter through a disabled set and a flag, both shared with the adapter's callbacks.
 */
package com.tordetor.app.ui.marketreports

import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.domain.contract.BetBuilderSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.JalveDorStore
import app.market.type.CategoryType
import app.model.OddsFormat
import app.model.ResultState
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import android.widget.FrameLayout
import android.widget.TextView
import com.tordetor.app.R
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.Date

/** Market reports (price movers): previous odds by report kind, the biggest swing, and the tooltips. */
@RunWith(RobolectricTestRunner::class)
class MarketReportsTest {

    @Test
    fun reportsShowTheOddsTheyMovedFromAndMarkTheBiggestSwing() {
        // The expected previous odds are 5/1, 7/1 and 2/1. The MOVER row is the only one with
        // movedFromOddsFractional, and it is expected to show that 7/1 rather than its 9/1 best
        // original odds. The last two rows share a 6.5 swing so that a tie is exercised.
        val reports = listOf(
            OddsReport(reportType = "STEAMER", bestOriginalOddsFractional = "5/1", averageMarketShareSwing = 2.0),
            OddsReport(reportType = "MOVER", bestOriginalOddsFractional = "9/1", movedFromOddsFractional = "7/1", averageMarketShareSwing = 6.5),
            OddsReport(reportType = "DRIFTER", bestOriginalOddsFractional = "2/1", averageMarketShareSwing = 6.5)
        )
        val store = object : JalveDorStore {
            override fun isJalveDorEntry(accountId: String) = false
            // The store ignores every argument, so the same three reports come back whatever date,
            // report type, category or pre-match flag the load passes.
            override suspend fun getJalveDorOffers(targetDate: Date, reportType: ReportType, categoryType: CategoryType, isPreMatch: Boolean): Flow<ResultState<List<OddsReport>>> =
                flowOf(ResultState.Success(reports))
            override suspend fun removeJalveDorEntry(eventId: String) {}
        }
        val bets = object : BetBuilderSource {
            override fun addBet(bet: Bet, callback: (List<Bet>, Boolean) -> Unit) = false
            override fun getBetBuilderState() = OddsFormat.FRACTIONAL
            override fun getSelectedIds() = emptyList<Long>()
        }
        // A dynamic proxy answers every repository call with null. A method with a primitive
        // return type would throw when that null is unboxed.
        val bookmakers = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BookmakerRepository::class.java)) { _, _, _ -> null } as BookmakerRepository
        val viewModel = MarketReportsViewModel(store, bets, bookmakers)

        viewModel.loadMarketReports(Date(), ReportType.STEAMER, CategoryType.UKIRELAND, false)

        @Suppress("UNCHECKED_CAST")
        val shown = viewModel.uiState.value!!.data as List<OddsReport>
        assertEquals(listOf("5/1", "7/1", "2/1"), shown.map { it.previousOdds })
        // The first of two equal swings wins.
        assertEquals(listOf(false, true, false), shown.map { it.hasBiggestSwing() })
    }

    @Test
    fun onlyToolTipsNotYetClosedShowAndClosingTheLastClosesTheSection() {
        // One tooltip type starts out closed, so only the remaining types should become rows.
        val disabled = mutableSetOf(ToolTipType.ODDS_EXPLANATION)
        var sectionClosed = false
        // All three lambdas use the same state: the first adds a type to disabled, the second
        // reports whether a type is in it, and the third sets sectionClosed.
        val adapter = MarketReportsToolTipAdapter(ReportType.DRIFTER, { _, type -> disabled += type }, { _, type -> type in disabled }, { sectionClosed = true })
        adapter.updateToolTips()

        // With one type already disabled, the adapter is expected to list two rows.
        assertEquals(2, adapter.itemCount)
        // These are RecyclerView.Adapter's public create and bind wrappers. View type 0 at
        // position 0 builds the first remaining row inside a real FrameLayout parent.
        val row = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0).also { adapter.bindViewHolder(it, 0) }.itemView
        assertEquals("Drifter", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Drifters are runners whose odds have lengthened.", row.findViewById<TextView>(R.id.content).text.toString())

        // Every type is now disabled, so the next update leaves no tooltip to show. That empty
        // list is expected to call the close callback.
        disabled += ToolTipType.values()
        adapter.updateToolTips()
        assertEquals(true, sectionClosed)
    }
}
