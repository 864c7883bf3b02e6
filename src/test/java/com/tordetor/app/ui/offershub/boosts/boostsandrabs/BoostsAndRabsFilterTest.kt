/*
 * Unit-tests two filter types of the boosts and rabs screen without Android. SelectedEventIds is
 * built from a subevents hierarchy that Gson parses from JSON. FilterParams keeps one paging
 * offset per bet type group. The hierarchy has one grouping with two events: event 10 holds
 * subevents 100 and 101, and event 11 holds subevent 110.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import app.model.BetTypeGroup
import app.model.SubeventsHierarchyItem
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The boosts and rabs filters: event selection from the events hierarchy, and paging per bet type. */
class BoostsAndRabsFilterTest {

    private val hierarchy: List<SubeventsHierarchyItem> = Gson().fromJson(
        """[{"title":"Premier League","type":"eventGrouping","content":[
              {"title":"Arsenal v Spurs","type":"event","eventId":10,"content":[
                 {"title":"Match","type":"subevent","subeventId":100},
                 {"title":"Half","type":"subevent","subeventId":101}]},
              {"title":"Leeds v Hull","type":"event","eventId":11,"content":[
                 {"title":"Match","type":"subevent","subeventId":110}]}]}]""",
        Array<SubeventsHierarchyItem>::class.java
    ).toList()

    @Test
    fun theEventsFilterSelectsEveryEventAndSubeventAndDeselectingAnEventDropsItsSubevents() {
        // The grouping node adds no id; only event and subevent nodes do.
        val selected = SelectedEventIds.fromHierarchy(hierarchy)
        assertEquals(setOf(10L, 11L), selected.getEventIds())
        assertEquals(setOf(100L, 101L, 110L), selected.getSubeventIds())
        assertTrue(selected.containsAllSelected(hierarchy))

        // An event left selected with its subevents listed under it: the subevents go.
        val eventOnly = SelectedEventIds.createEmpty().apply {
            // The two getters are expected to return the live mutable sets, since adding to them
            // here changes what deselectEvents sees.
            getEventIds().add(10L)
            getSubeventIds().addAll(listOf(100L, 110L))
        }.deselectEvents(hierarchy)
        // Event 10 is selected along with subevents 100 and 110. Only 100 sits under event 10, so
        // 110 is the one expected to remain.
        assertEquals(setOf(110L), eventOnly.getSubeventIds())
    }

    @Test
    fun boostsAndRabsPageOnTheirOwnOffsets() {
        // BOOSTS is given an offset twice and RABS once. The later BOOSTS value, 60, is expected
        // to replace 40, while RABS keeps its own 20.
        val filter = FilterParams.empty()
            .withPagingOffset(40L, BetTypeGroup.BOOSTS)
            .withPagingOffset(20L, BetTypeGroup.RABS)
            .withPagingOffset(60L, BetTypeGroup.BOOSTS)

        assertEquals(60L, filter.getPagingOffset(BetTypeGroup.BOOSTS))
        assertEquals(20L, filter.getPagingOffset(BetTypeGroup.RABS))
    }
}
