package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2

import app.image.loader.ImageLoader
import app.model.BetTypeGroup
import app.model.CategoryGroup
import app.model.SubeventsHierarchyItem
import com.google.gson.Gson
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.SelectedEventIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The events filter of a boosts or rabs page lists only the events that hold that kind of bet. */
@RunWith(RobolectricTestRunner::class)
class EventsFilterListTest {

    private val images = Proxy.newProxyInstance(ImageLoader::class.java.classLoader, arrayOf(ImageLoader::class.java)) { _, _, _ -> null } as ImageLoader

    // A league with a match holding two boosts (on a day long past) and a match holding one rab.
    private val hierarchy: List<SubeventsHierarchyItem> = Gson().fromJson(
        """[{"title":"Premier League","type":"eventGrouping","content":[
              {"title":"Arsenal v Spurs","type":"event","eventId":10,"content":[
                 {"title":"Match","type":"subevent","subeventId":100,"date":"20200101T150000Z",
                  "bets":[{"betTypeId":605406,"numberOfBets":2}]}]},
              {"title":"Leeds v Hull","type":"event","eventId":11,"content":[
                 {"title":"Match","type":"subevent","subeventId":110,"date":"20200101T150000Z",
                  "bets":[{"betTypeId":70062005,"numberOfBets":1}]}]}]}]""",
        Array<SubeventsHierarchyItem>::class.java
    ).toList()

    private fun rows(betType: BetTypeGroup): List<Int> {
        val adapter = SubeventsAdapter(CategoryGroup.FOOTBALL, images, betType) { _, _ -> }
        adapter.setSubeventsHierarchy(hierarchy, SelectedEventIds.fromHierarchy(hierarchy))
        return (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
    }

    @Test
    fun eachPageListsTheLeagueAndOnlyTheMatchesWithItsBets() {
        // League row (0), match row (3), its subevent (4); past days get no date header.
        assertEquals(listOf(0, 3, 4), rows(BetTypeGroup.BOOSTS))
        assertEquals(listOf(0, 3, 4), rows(BetTypeGroup.RABS))
        // Each page shows a different match.
        val boosts = SubeventsAdapter(CategoryGroup.FOOTBALL, images, BetTypeGroup.BOOSTS) { _, _ -> }
        assertEquals(false, boosts.matchesBetsType(hierarchy[0].content!![1]))
        assertEquals(true, boosts.matchesBetsType(hierarchy[0].content!![0]))
    }
}
