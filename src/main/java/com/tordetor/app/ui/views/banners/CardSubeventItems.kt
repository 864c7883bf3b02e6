/*
 * Turns an event card's subevents into an ordered list of rows. Match subevents that pass the
 * group-of-two or group-of-three check are sorted by parsed start time. Each one becomes a
 * SubeventItem, and when the constructor flag is false, a HeaderItem titled with its formatted
 * date goes before the first subevent of each date. A null or empty subevent list leaves items
 * empty.
 */
package com.tordetor.app.ui.views.banners

import app.model.sport.coupon.card.EventCard
import app.betting.OfferType
import app.betting.Subevent
import app.text.DateUtils as DateFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CardSubeventItems(
    card: EventCard,
    eachGroupOfThreeSubeventsHasHeader: Boolean = false
) {

    val cardId: Long = card.cardId
    val items = mutableListOf<ListItem>()

    /**
     * A start time that throws when parsed, or parses to null, counts as 0. Such times sort before
     * every real time.
     */
    private companion object StartTimeComparator : Comparator<Subevent> {

        override fun compare(c1: Subevent, c2: Subevent): Int {
            var date1: Date? = null
            var date2: Date? = null
            try {
                date1 = DateFormatter.parseDate(c1.startTime)
            } catch (_: Exception) {
            }
            try {
                date2 = DateFormatter.parseDate(c2.startTime)
            } catch (_: Exception) {
            }
            return (date1?.time ?: 0L).compareTo(date2?.time ?: 0L)
        }
    }

    init {
        val subevents = card.subevents
        if (subevents != null && subevents.size > 0) {
            val firstSubEvents = subevents.filter {
                it.subeventType == OfferType.MATCH &&
                    (it.isValidGroupOfTwoSubevent() ||
                        it.isGroupOfThree())
            }.sortedWith(StartTimeComparator)
            // The index counts over the filtered, sorted list, so firstInGroup is true only for
            // the card's first subevent.
            for ((index, sub) in firstSubEvents.withIndex()) {
                var date = formatStartDate(sub.startTime)
                // The list is sorted by time, so the first match marks where each date begins. For
                // example, dates A, A, B put headers at indexes 0 and 2. All unformattable times
                // share one empty-titled header.
                val sectionHeaderInfoForItem = firstSubEvents.indexOfFirst { formatStartDate(it.startTime) == date }

                // The first subevent of each start date gets a date header
                if (sectionHeaderInfoForItem == index && !eachGroupOfThreeSubeventsHasHeader) {
                    items.add(HeaderItem(id = sub.subeventId, headerTitle = date))
                }
                items.add(
                    SubeventItem(
                        subevent = sub,
                        firstInGroup = index == 0
                    )
                )
            }
        }
    }

    /**
     * Builds weekday, day with DateFormatter's ordinal suffix, abbreviated month and year, using
     * UK names and the default Calendar for the year. Any failure prints the stack trace and
     * returns an empty string.
     */
    private fun formatStartDate(startTime: String?): String {
        return try {
            val parsed = DateFormatter.parseDate(startTime)
            val dayOfWeek = SimpleDateFormat("EE", Locale.UK).format(parsed)
            val day = SimpleDateFormat("d", Locale.UK).format(parsed)
            val daySuffix = DateFormatter.ordinalSuffix(day.toInt())
            val month = SimpleDateFormat("MMM", Locale.UK).format(parsed)
            val calendar = Calendar.getInstance()
            calendar.time = parsed
            "$dayOfWeek $day$daySuffix $month ${calendar.get(Calendar.YEAR)}"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

}
