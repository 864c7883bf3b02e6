/*
 * buildRaces is the entry point: it sorts the day's races by parsed start time once, then hands
 * the sorted list to one of three row builders, so every view sees races in time order. byTime and
 * byTrack both call isPast to split finished races from upcoming ones. byTime and getRaceItems
 * both build upcoming rows through futureByTime, so those rows look alike in both lists. No state
 * is kept between calls; each call returns a new list built only from its arguments.
 */
package app.bet.sort

import app.bet.model.CountryFlag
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
import com.tordetor.app.ui.racing.content.RacingItem
import java.util.Date

/**
 * Builds the rows of the racing lists from the races of one day: ante-post races as they come; by
 * track, one expandable group per meeting; by time, the completed races, then the next race under
 * a timer header, then the rest of the schedule.
 */
object RaceListBuilder {

    /**
     * Returns null only when subEvents is null. An empty list gives an empty result for ante-post
     * and for the time view. The track view still returns its single schedule-by-track header,
     * because byTrack adds that header before it groups anything.
     */
    fun buildRaces(
        subEvents: List<RaceSubevent>?,
        type: RacingCategory,
        filterBy: FilterType?,
        displayBy: CategoryType,
        date: Date,
        now: Date,
        oddsFormat: OddsFormat,
        listingType: CategoryType?
    ): List<RacingItem>? {
        // Races whose start time cannot be parsed get Long.MAX_VALUE, so they go last. sortedBy is
        // stable, so those races keep their input order among themselves. Example: start times
        // 14:00, unparseable, 13:30 come out as 13:30, 14:00, unparseable.
        val races = subEvents?.sortedBy { DateUtils.parseDate(it.startTime)?.time ?: Long.MAX_VALUE } ?: return null
        // The ante-post check runs before filterBy is read, so a by-track filter has no effect on
        // an ante-post list.
        if (displayBy == CategoryType.ANTEPOST) {
            return races.map { antepostItem(it) }
        }
        // Only BY_TRACK picks the grouped view. Any other filter, null included, falls through to
        // the time view.
        return if (filterBy == FilterType.BY_TRACK) {
            byTrack(races, type, displayBy, now, oddsFormat)
        } else {
            byTime(races, type, now, oddsFormat, listingType)
        }
    }

    /** The next races to go off, one row each. */
    fun getRaceItems(subEvents: List<RaceSubevent>?, type: RacingCategory, listingType: CategoryType?): List<RacingItem> =
        subEvents.orEmpty().map { futureByTime(it, type, listingType) }

    // A race is over once it has results or its start time has passed.
    private fun isPast(race: RaceSubevent, now: Date): Boolean =
        race.hasResults == true || race.pastResult == true ||
                DateUtils.isBefore(DateUtils.parseDate(race.startTime), now)

    /**
     * Sections always come out in the same order: the completed header and past races, then the
     * next-race timer header and the first upcoming race, then a schedule header and the remaining
     * upcoming races. Example: races at 13:00 (with results), 14:00 and 15:00 with now at 13:30
     * give completed header, 13:00 row, timer header, 14:00 row, schedule header, 15:00 row.
     */
    private fun byTime(races: List<RaceSubevent>, type: RacingCategory, now: Date, oddsFormat: OddsFormat, listingType: CategoryType?): List<RacingItem> {
        val items = mutableListOf<RacingItem>()
        // partition keeps the sorted order in both halves, so the first race in future is the
        // earliest upcoming one.
        val (past, future) = races.partition { isPast(it, now) }
        // The completed header appears only when at least one race is past, so a day with nothing
        // finished opens on the next race.
        if (past.isNotEmpty()) {
            items.add(HeaderItem(RacingSection.COMPLETED_RACES, null))
            past.forEach { items.add(PastSubeventItem(it, oddsFormat, true, false)) }
        }
        // startsIn is the number of milliseconds from now to the next start. For example, a 15:00
        // start read at 14:45 gives 900000. An unparseable start time falls back to now and gives
        // 0.
        future.firstOrNull()?.let { next ->
            val startsIn = (DateUtils.parseDate(next.startTime)?.time ?: now.time) - now.time
            items.add(HeaderWithTimerItem(RacingSection.NEXT_RACE, startsIn))
            items.add(futureByTime(next, type, listingType))
        }
        // The first upcoming race already sits under the timer header, so the schedule section is
        // added only when a second upcoming race exists. drop(1) leaves out the race already
        // shown.
        if (future.size > 1) {
            items.add(HeaderItem(RacingSection.SCHEDULE_BY_TIME, null))
            future.drop(1).forEach { items.add(futureByTime(it, type, listingType)) }
        }
        return items
    }

    /**
     * groupBy keeps keys in order of first appearance and keeps races in sorted order inside each
     * group. So meetings are listed by their earliest race, and each meeting's rows run in time
     * order. All races with a null cardId, if there are any, form one group under the null key.
     */
    private fun byTrack(races: List<RaceSubevent>, type: RacingCategory, displayBy: CategoryType, now: Date, oddsFormat: OddsFormat): List<RacingItem> {
        val items = mutableListOf<RacingItem>(HeaderItem(RacingSection.SCHEDULE_BY_TRACK, null))
        races.groupBy { it.cardId }.forEach { (cardId, meeting) ->
            val rows = meeting.map { race ->
                if (isPast(race, now)) PastSubeventItem(race, oddsFormat, false, false)
                else FutureTrackSubeventItem(type, race, false)
            }
            // Each group gets the meeting's earliest race, a flag that is true only when displayBy
            // is UKIRELAND, the rows built above, the raw races and the race count as a Long. For
            // example, a meeting of 6 races passes 6L.
            items.add(RaceGroupItem(cardId, meeting.first(), displayBy == CategoryType.UKIRELAND, false, rows, meeting, meeting.size.toLong()))
        }
        return items
    }

    /**
     * inRunning is nullable, so comparing it with true turns null into false. The trailing false
     * flags are the same for every row built here.
     */
    private fun futureByTime(race: RaceSubevent, type: RacingCategory, listingType: CategoryType?): RacingItem =
        FutureTimeSubeventItem(type, race, race.bigEvent, race.inRunning == true, false, false, false, listingType)

    /**
     * Builds one ante-post row without checking isPast. The display name falls back to the short
     * name when subeventName is null. The last argument is true only when the start time parsed,
     * so a race with no readable date passes a null start to the row and to formatDayMonthShort
     * alike.
     */
    private fun antepostItem(race: RaceSubevent): RacingItem {
        val start = DateUtils.parseDate(race.startTime)
        return AntepostSubevent(
            race.subeventId,
            race.subeventName ?: race.subeventShortName,
            race.subeventName,
            race.eventName,
            start,
            DateUtils.formatDayMonthShort(start),
            CountryFlag.fromString(race.countryCode),
            start != null
        )
    }
}
