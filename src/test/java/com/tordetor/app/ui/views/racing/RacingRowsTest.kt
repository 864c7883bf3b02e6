/*
 * Tests the racing list's rows one at a time. For race, antepost and meeting items, the item's own
 * content type supplies the layout and creates the holder, which is bound through
 * BaseRacingViewHolder and then clicked. A recording navigator captures which event was opened as
 * a detail and which was expanded as a market. The remaining tests call the ordinal formatter, the
 * meeting's allAbandoned flag, the race card sorter's form and price orders, the results adapter
 * and the market report holder directly.
 */
package com.tordetor.app.ui.views.racing

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.betting.report.OddsReport
import app.image.loader.ImageLoader
import app.market.type.CategoryType
import app.race.model.RacingResultsUiModel
import app.model.OddsFormat
import app.race.model.RaceSubevent
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.AntepostSubevent
import com.tordetor.app.ui.racing.content.OrdinalFormatter
import com.tordetor.app.ui.racing.content.PastSubeventItem
import com.tordetor.app.ui.racing.content.RaceGroupItem
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.racing.selection.model.NonRunnerItem
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RunnerItem
import com.tordetor.app.ui.views.racecard.RacingCardSorter
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.OddsSelection
import com.tordetor.domain.model.response.tordetor.market.RaceRunner
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.marketreport.MarketReportViewHolder
import com.tordetor.app.ui.views.marketreport.MarketReportsListener
import com.tordetor.app.ui.views.racecard.RaceResultsAdapter
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.utils.common.AndroidResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.math.BigDecimal
import java.util.Date

/** The racing list rows: each content type's layout and holder, and the meeting rules they show. */
@RunWith(RobolectricTestRunner::class)
class RacingRowsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Ids sent to navigateToDetail and to navigateToMarket are kept in separate lists, so a test
     * can tell a row opening apart from a meeting expanding.
     */
    private val opened = mutableListOf<Long>()
    private val expanded = mutableListOf<Long>()
    /**
     * Each method only records the event id; the other arguments are ignored.
     */
    private val navigator = object : RacingNavigator {
        override fun navigateToDetail(eventId: Long, eventName: String?, imagePoster: String?, raceDate: Date?, marketPosition: Int, categoryType: CategoryType?) {
            opened += eventId
        }

        override fun navigateToMarket(eventId: Long, marketPosition: Int) {
            expanded += eventId
        }
    }
    /**
     * Every member returns null, so rows bind without any scroll controller, layout manager or
     * scroller.
     */
    private val selector = object : ScrollableSelector<RacingItem, RacingItem> {
        override fun getScrollController(): OnItemCheckedListener? = null
        override fun getLayoutManager(): LinearLayoutManager? = null
        override fun getParentViewHolder(): RecyclerView.SmoothScroller? = null
    }

    /**
     * Only id, abandoned and hasResults vary between races; every other field is fixed, with
     * pastResult true, card id 7 and start 14:30.
     */
    private fun race(id: Long, abandoned: Boolean?, hasResults: Boolean? = null, going: String? = null) = RaceSubevent(
        subeventId = id, hasTipsterTips = false, subeventName = "Ascot 14:30", subeventShortName = "14:30", eventId = 1,
        eventName = "Ascot", startTime = "2026-12-15T14:30:00Z", broadcast = null, subeventType = null, inRunning = false,
        cardId = 7, cardName = "Ascot", countryCode = "GB", raceDetails = null, abandoned = abandoned, pastResult = true,
        offers = null, nonRunners = null, markets = null, hasResults = hasResults, tips = null, otherRaces = null,
        bigEvent = false, marketReports = null
    )

    @Test
    fun aFinishedRaceRowOpensItsRaceDetails() {
        // A past race with results; its content type supplies both the layout and the holder, so
        // no adapter is needed.
        val item = PastSubeventItem(race(90, abandoned = false, hasResults = true), OddsFormat.FRACTIONAL, false, true)
        val type = item.contentType!!
        val view = LayoutInflater.from(context).inflate(type.layoutRes, FrameLayout(context), false)
        // The holder gets the resource provider, the navigator and the selector; the other
        // arguments are null.
        val holder = type.createViewHolder(view, AndroidResourceProvider(context), null, navigator, selector, null)
        (holder as BaseRacingViewHolder).bind(item)

        // Because hasResults is true, the lozenge reads "Result".
        assertEquals("Result", view.findViewById<TextView>(R.id.racingPastRaceLozenge).text.toString())
        // A tap on the whole row opens race 90's details.
        view.performClick()
        assertEquals(listOf(90L), opened)
    }

    @Test
    fun anAntepostDateHeaderHidesTheTimeAndARaceRowOpensItsDetails() {
        // Builds, binds and returns one antepost row for the given id; the last constructor
        // argument marks it as a date header.
        fun row(id: Long, header: Boolean): View {
            val item = AntepostSubevent(id, "Derby", "Derby", "Epsom", null, "Sat", null, header)
            val view = LayoutInflater.from(context).inflate(item.contentType!!.layoutRes, FrameLayout(context), false)
            (item.contentType!!.createViewHolder(view, AndroidResourceProvider(context), null, navigator, selector, null) as BaseRacingViewHolder).bind(item)
            return view
        }

        // A date-header row hides the race time.
        assertEquals(View.GONE, row(5, true).findViewById<View>(R.id.racing_antepost_race_time).visibility)
        // A plain row shows its time "Sat", and a tap opens race 6; the header row is never
        // clicked, so opened holds only 6.
        row(6, false).apply { assertEquals("Sat", findViewById<TextView>(R.id.racing_antepost_race_time).text.toString()) }.performClick()
        assertEquals(listOf(6L), opened)
    }

    @Test
    fun aTapOnAMeetingExpandsIt() {
        // The meeting item's first argument is 1, its lead race is race 1, and its list holds race
        // 2.
        val item = RaceGroupItem(1, race(1, false), false, false, emptyList(), listOf(race(2, false)), 42)
        val view = LayoutInflater.from(context).inflate(item.contentType!!.layoutRes, FrameLayout(context), false)
        (item.contentType!!.createViewHolder(view, AndroidResourceProvider(context), null, navigator, selector, null) as BaseRacingViewHolder).bind(item)

        // The expanded id is 1, the item's first argument, not race 2's id and not the races' card
        // id 7.
        view.findViewById<View>(R.id.racingGroupRacesHeader).performClick()
        // A meeting is expanded under its card id, the id the list adapter keys it by.
        assertEquals(listOf(1L), expanded)
    }

    @Test
    fun positionsReadAsOrdinals() {
        // The pattern "{0,ordinal}" gives English suffixes: 11 takes "th" while 22 takes "nd".
        assertEquals(listOf("1st", "2nd", "3rd", "11th", "22nd"), listOf(1, 2, 3, 11, 22).map { OrdinalFormatter.formatOrdinal("{0,ordinal}", it) })
    }

    @Test
    fun aMeetingIsAbandonedOnlyWhenNoneOfItsRacesRuns() {
        // The first flag sets the lead race, and every flag, the first included, becomes one race
        // in the meeting's list.
        fun group(vararg abandoned: Boolean?) =
            RaceGroupItem(1, race(1, abandoned[0]), false, false, emptyList(), abandoned.map { race(2, it) }, 2)

        // A single race with false makes the meeting not abandoned, while null counts like true,
        // so (true, null) is abandoned.
        assertEquals(false, group(true, false).allAbandoned)
        assertEquals(true, group(true, null).allAbandoned)
        assertEquals(true, group(true, true).allAbandoned)
    }

    @Test
    fun aRaceCardSortsRunnersByFormOrPrice() {
        // Form and best decimal odds are set on a copy of a plain bet with id 1; every runner
        // belongs to race 1.
        fun runner(name: String, form: String, odds: String) =
            RunnerItem(name, Bet.from(1).copy(stats = RaceRunner(form = form), bestOddsDecimal = BigDecimal(odds)), race(1, false))
        val runners: List<RaceItem> = listOf(
            NonRunnerItem("Scratched"), runner("Blank", "--", "2.0"), runner("Steady", "4-5", "9.0"), runner("Winner", "1-0-2", "3.5")
        )
        // The only non-null inputs are a no-op callback and a lambda returning the runners, and
        // initSortFields is called before fields is read.
        val sorter = RacingCardSorter(null, null, null, null, null, null, null, {}, { runners })
        sorter.initSortFields()
        // The first two fields are taken as form then price; by price the runners run in ascending
        // decimal odds, 2.0, 3.5 then 9.0.
        val (form, price) = sorter.fields

        // 1 + 10 + 2 = 13 against 4 + 5 = 9; a blank form goes after every scored one.
        assertEquals(listOf("Steady", "Winner", "Blank", "Scratched"), form.sortFunction!!(runners, false)!!.map { it.title })
        // By price a non-runner has no price, which sorts first, and is moved to the end as by form.
        assertEquals(listOf("Blank", "Winner", "Steady", "Scratched"), price.sortFunction!!(runners, false)!!.map { it.title })
    }

    /**
     * Every call on this proxy returns null, so result and report rows load no images.
     */
    private val images = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageLoader::class.java)) { _, _, _ -> null } as ImageLoader

    @Test
    fun aResultRowShowsTheWinnersLozengeAndStartingPrice() {
        // Two results share the SP 5/2: position 1 is not placed and position 3 is placed.
        val adapter = RaceResultsAdapter(listOf(1 to false, 3 to true).map { (position, placed) ->
            RacingResultsUiModel(Bet.from(1).copy(betName = "Winner", betResult = OddsSelection(position, "5/2", "3.5", placed)), OddsFormat.FRACTIONAL)
        }, images, null)
        // Each row is created and bound through the adapter's public createViewHolder and
        // bindViewHolder, then read as a pair of lozenge text and odds text.
        val lozenges = (0..1).map { i ->
            adapter.createViewHolder(FrameLayout(context), 0).also { adapter.bindViewHolder(it, i) }.itemView
        }.map { it.findViewById<TextView>(R.id.race_results_lozenge).text.toString() to it.findViewById<TextView>(R.id.race_results_odds).text.toString() }

        // Position 1 reads "Won" and the placed position 3 reads "Placed"; both show "SP" before
        // the fractional price.
        assertEquals(listOf("Won" to "SP 5/2", "Placed" to "SP 5/2"), lozenges)
    }

    @Test
    fun aMarketReportRowShowsItsSwingAndReportsItsClick() {
        val view = LayoutInflater.from(context).inflate(R.layout.race_market_report_item, FrameLayout(context), false)
        // A steamer report whose swing, 12.5, the row shows exactly as given.
        val report = OddsReport(reportType = "STEAMER", betName = "Winner", averageMarketShareSwing = 12.5)
        val clicked = mutableListOf<OddsReport>()
        MarketReportViewHolder(view, AndroidResourceProvider(context)).bindItem(report, true, object : MarketReportsListener {
            override fun onReportClicked(report: OddsReport) { clicked += report }
        }, images)

        assertEquals("12.5", view.findViewById<TextView>(R.id.marketReportSwing).text.toString())
        // The link's text view drops taps within a second of the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        view.findViewById<View>(R.id.marketReportLink).performClick()
        // The listener receives the very report object that was bound, not a copy.
        assertSame(report, clicked.single())
    }
}
