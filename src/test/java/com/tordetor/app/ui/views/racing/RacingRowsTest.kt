package com.tordetor.app.ui.views.racing

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.market.type.CategoryType
import app.model.OddsFormat
import app.race.model.RaceSubevent
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.PastSubeventItem
import com.tordetor.app.ui.racing.content.RaceGroupItem
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.utils.common.AndroidResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The racing list rows: each content type's layout and holder, and the meeting rules they show. */
@RunWith(RobolectricTestRunner::class)
class RacingRowsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<Long>()
    private val navigator = object : RacingNavigator {
        override fun navigateToDetail(eventId: Long, eventName: String?, imagePoster: String?, raceDate: Date?, marketPosition: Int, categoryType: CategoryType?) {
            opened += eventId
        }

        override fun navigateToMarket(eventId: Long, marketPosition: Int) {}
    }
    private val selector = object : ScrollableSelector<RacingItem, RacingItem> {
        override fun getScrollController(): OnItemCheckedListener? = null
        override fun getLayoutManager(): LinearLayoutManager? = null
        override fun getParentViewHolder(): RecyclerView.SmoothScroller? = null
    }

    private fun race(id: Long, abandoned: Boolean?, hasResults: Boolean? = null, going: String? = null) = RaceSubevent(
        subeventId = id, hasTipsterTips = false, subeventName = "Ascot 14:30", subeventShortName = "14:30", eventId = 1,
        eventName = "Ascot", startTime = "2026-12-15T14:30:00Z", broadcast = null, subeventType = null, inRunning = false,
        cardId = 7, cardName = "Ascot", countryCode = "GB", raceDetails = null, abandoned = abandoned, pastResult = true,
        offers = null, nonRunners = null, markets = null, hasResults = hasResults, tips = null, otherRaces = null,
        bigEvent = false, marketReports = null
    )

    @Test
    fun aFinishedRaceRowOpensItsRaceDetails() {
        val item = PastSubeventItem(race(90, abandoned = false, hasResults = true), OddsFormat.FRACTIONAL, false, true)
        val type = item.contentType!!
        val view = LayoutInflater.from(context).inflate(type.layoutRes, FrameLayout(context), false)
        val holder = type.createViewHolder(view, AndroidResourceProvider(context), null, navigator, selector, null)
        (holder as BaseRacingViewHolder).bind(item)

        assertEquals("Result", view.findViewById<TextView>(R.id.racingPastRaceLozenge).text.toString())
        view.performClick()
        assertEquals(listOf(90L), opened)
    }

    @Test
    fun aMeetingIsAbandonedOnlyWhenNoneOfItsRacesRuns() {
        fun group(vararg abandoned: Boolean?) =
            RaceGroupItem(1, race(1, abandoned[0]), false, false, emptyList(), abandoned.map { race(2, it) }, 2)

        assertEquals(false, group(true, false).allAbandoned)
        assertEquals(true, group(true, null).allAbandoned)
        assertEquals(true, group(true, true).allAbandoned)
    }
}
