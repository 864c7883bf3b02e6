/*
 * Feeds four races into RaceListBuilder.buildRaces out of order, three on card 7 and one on card
 * 8, with the clock at 14:00, and checks the rows built for each display mode. By time, the 13:00
 * race is past, the 14:30 race is next under a timer and the later races follow. By track there is
 * one group per card, and ante-post lists the races in start-time order.
 */
package app.bet.sort

import app.bet.model.FilterType
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.OddsFormat
import app.race.model.RaceSubevent
import app.text.DateUtils
import com.tordetor.app.ui.racing.content.AntepostSubevent
import com.tordetor.app.ui.racing.content.FutureTimeSubeventItem
import com.tordetor.app.ui.racing.content.FutureTrackSubeventItem
import com.tordetor.app.ui.racing.content.HeaderItem
import com.tordetor.app.ui.racing.content.HeaderWithTimerItem
import com.tordetor.app.ui.racing.content.PastSubeventItem
import com.tordetor.app.ui.racing.content.RaceGroupItem
import com.tordetor.app.ui.racing.content.RacingContent.RacingSection
import org.junit.Assert.assertEquals
import org.junit.Test

/** A day's races become the racing list: by time, by track or ante-post. */
class RaceListBuilderTest {
    private val now = DateUtils.parseDate("2026-12-15T14:00:00Z")!!

    private fun race(id: Long, time: String, card: Long) = RaceSubevent(
        subeventId = id, hasTipsterTips = false, subeventName = "Race $id", subeventShortName = time, eventId = 1,
        eventName = "Ascot", startTime = "2026-12-15T$time:00Z", broadcast = null, subeventType = null, inRunning = false,
        cardId = card, cardName = "Card $card", countryCode = "GB", raceDetails = null, abandoned = false, pastResult = false,
        offers = null, nonRunners = null, markets = null, hasResults = false, tips = null, otherRaces = null,
        bigEvent = false, marketReports = null
    )

    private val races = listOf(race(3, "15:00", 7), race(1, "13:00", 7), race(4, "15:30", 8), race(2, "14:30", 7))

    /**
     * The same instant is passed for both times and the same category type twice; !! fails the
     * test if the builder returns null.
     */
    private fun build(filter: FilterType?, displayBy: CategoryType) =
        RaceListBuilder.buildRaces(races, RacingCategory.HORSERACING, filter, displayBy, now, now, OddsFormat.FRACTIONAL, displayBy)!!

    @Test
    fun byTimeTheCompletedRacesComeFirstThenTheNextRaceUnderItsTimerThenTheSchedule() {
        val rows = build(FilterType.BY_TIME, CategoryType.UKIRELAND)
        assertEquals(
            listOf(HeaderItem::class, PastSubeventItem::class, HeaderWithTimerItem::class, FutureTimeSubeventItem::class,
                HeaderItem::class, FutureTimeSubeventItem::class, FutureTimeSubeventItem::class),
            rows.map { it::class })
        // With the headers left out, the rows follow start time, giving ids 1 to 4 although the
        // input order is 3, 1, 4, 2.
        assertEquals(listOf(1L, 2L, 3L, 4L), rows.filter { it !is HeaderItem && it !is HeaderWithTimerItem }.map { it.id })
        val timer = rows[2] as HeaderWithTimerItem
        assertEquals(RacingSection.NEXT_RACE, timer.headerType)
        // The next race is at 14:30 and now is 14:00, so the timer is 30 minutes, or 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, timer.timerMillis)
    }

    @Test
    fun byTrackEachMeetingIsOneGroupOfItsRacesAndAntePostListsTheRaces() {
        val rows = build(FilterType.BY_TRACK, CategoryType.UKIRELAND)
        assertEquals(RacingSection.SCHEDULE_BY_TRACK, (rows[0] as HeaderItem).headerType)
        // Every row after the header must be a RaceGroupItem, in card order 7 then 8.
        val meetings = rows.drop(1).map { it as RaceGroupItem }
        assertEquals(listOf(7L, 8L), meetings.map { it.id })
        assertEquals(listOf(PastSubeventItem::class, FutureTrackSubeventItem::class, FutureTrackSubeventItem::class),
            meetings[0].children!!.map { it::class })
        // Card 7 holds races 1, 2 and 3; the past 13:00 race stays its first child and counts
        // toward raceCount.
        assertEquals(3L, meetings[0].raceCount)

        assertEquals(listOf(1L, 2L, 3L, 4L), build(null, CategoryType.ANTEPOST).map { (it as AntepostSubevent).subeventId })
    }
}
