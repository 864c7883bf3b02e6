/*
 * Feeds three event cards parsed from JSON into the football list builder and checks the order,
 * ids and headers of the items it produces. One card is a favourite, one is a big event and one is
 * plain. When the builder's fifth argument is true, it also adds the favourite-teams card on top.
 */
package com.tordetor.app.ui.views.football.items

import app.model.ApiQueryConstants.FilterEvent
import app.model.sport.coupon.card.EventCard
import com.google.gson.Gson
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The football coupon's card list: favourite leagues first, then the top competitions, then the rest by country. */
@RunWith(RobolectricTestRunner::class)
class FootballListBuilderTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * The card's JSON has cardOrder repeating the name; a null country is written as a literal
     * null through the string template.
     */
    private fun card(id: Long, name: String, country: String?, bigEvent: Boolean = false, favourite: Boolean = false) =
        """{"cardId":$id,"cardName":"$name","cardOrder":"$name","bigEvent":$bigEvent,"favouriteCard":$favourite,
           "marketTypeIds":[],"earliestSubeventStartTime":"","groupId":1,
           "country":${country?.let { """{"countryName":"$it","countryDisplayName":"$it","countryId":44,"earliestSubeventStartTime":"","flag":""}""" }}}"""

    /**
     * The three card strings are joined into one JSON array, then parsed and copied to a mutable
     * list for the builder.
     */
    private val cards = Gson().fromJson(
        "[" + listOf(
            card(1, "Championship", "England"),
            card(2, "Champions League", "Europe", bigEvent = true),
            card(3, "Premier League", "England", favourite = true)
        ).joinToString(",") + "]",
        Array<EventCard>::class.java
    ).toMutableList()

    @Test
    fun putsFavouriteLeaguesFirstThenTopCompetitionsThenTheRest() {
        // With the favourite-teams flag false: Premier League (3) comes under favourites,
        // Champions League (2) under top competitions, then Championship (1) under England and
        // Champions League again under Europe.
        val items = FootballListBuilder(AndroidResourceProvider(context), cards, null, false, false, FilterEvent.NONE).items

        // A top competition is listed again under its own country.
        assertEquals(listOf(3L, 2L, 1L, 2L), items.map { it.id })
        // The first two headers come from string resources; the rest are the country display
        // names.
        assertEquals(
            listOf(context.getString(R.string.football_favourites), context.getString(R.string.football_top_competitions), "England", "Europe"),
            items.map { it.headerTitle }
        )
    }

    @Test
    fun addsTheFavouriteTeamsCardOnTopWhenAsked() {
        // The fifth argument set to true puts the favourite-teams card at index 0, with its fixed
        // id and its title taken from a resource.
        val items = FootballListBuilder(AndroidResourceProvider(context), cards, null, false, true, FilterEvent.NONE).items

        assertEquals(EventCard.FAVOURITE_CARD_ID, items[0].id)
        assertEquals(context.getString(R.string.football_favourite_teams), items[0].title)
    }
}
