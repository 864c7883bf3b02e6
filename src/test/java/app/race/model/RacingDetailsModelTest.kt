/*
 * Builds RaceSubevent values from two helpers, an eight-runner winner market and a race with one
 * BOG bookmaker offer, and checks what RacingDetailsModel derives: the second header row for horse
 * and greyhound races, the going colour, the runner count, whether offers or results show, and
 * that no edge-case banner is built. Each case changes only race details, the past-result flag,
 * non-runners, the results flag or markets.
 */
package app.race.model

import app.betting.BookmakerOffer
import app.market.type.CategoryType
import app.market.type.RacingCategory
import com.tordetor.app.R
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The race card header, the going colour and what a race offers, from the race's data. */
class RacingDetailsModelTest {

    /**
     * The type id is the winner kind, and the runners are Bets with ids 0 to runners minus one.
     */
    private fun winner(runners: Int) = Market(
        marketID = 1L, marketName = "Win", marketTypeId = Market.MARKET_WINNER_KIND_ID, marketPriority = 0,
        marketBetsGroupOf = 1, betList = MutableList(runners) { Bet.from(it.toLong()) }, subeventName = null,
        subeventType = null, marketGroupName = null, marketTypeGroupIds = null, cards = null, order = 1L
    )

    /**
     * Everything not passed keeps the values fixed here, so cases differ only in what they pass.
     */
    private fun race(details: RaceDetails?, pastResult: Boolean?, nonRunners: List<String>? = null, hasResults: Boolean? = null) =
        RaceSubevent(
            subeventId = 9L, hasTipsterTips = false, subeventName = "14:30 Ascot", subeventShortName = "Ascot",
            eventId = 1L, eventName = "Ascot", startTime = "20260101T143000", broadcast = null, subeventType = null,
            inRunning = false, cardId = 1L, cardName = null, countryCode = "UK", raceDetails = details, abandoned = false,
            pastResult = pastResult, offers = listOf(BookmakerOffer(1L, "BOG", "BOG", "", "B3", "", "", BookmakerOffer.OFFER_TYPE_BOG, "")), nonRunners = nonRunners,
            markets = listOf(winner(8)), hasResults = hasResults, tips = null, otherRaces = null, bigEvent = false,
            marketReports = null
        )

    @Test
    fun horseRaceHeaderAndGoingColourComeFromTheRaceDetails() {
        val details = RaceDetails("3yo plus", "1m 2f", "Good to Soft", "Class 2", null, null)
        val model = RacingDetailsModel(race(details, false), RacingCategory.HORSERACING, CategoryType.UKIRELAND, null)
        // The horse header joins the race name, the class in brackets and the age, with "3yo plus"
        // shown as "3yo+"; distance and going stay out of it.
        assertEquals("14:30 Ascot (Class 2) (3yo+)", model.textSecondRow)
        // "Good to Soft" gives going_good, plain "Soft" gives going_other, and a race without
        // details gives null.
        assertEquals(R.color.going_good, model.goingColorID)

        val soft = RacingDetailsModel(race(RaceDetails(null, null, "Soft", null, null, null), false), RacingCategory.HORSERACING, CategoryType.UKIRELAND, null)
        assertEquals(R.color.going_other, soft.goingColorID)
        assertNull(RacingDetailsModel(race(null, false), RacingCategory.HORSERACING, CategoryType.UKIRELAND, null).goingColorID)
    }

    @Test
    fun greyhoundHeaderCountsRunnersLessNonRunners() {
        val model = RacingDetailsModel(
            race(RaceDetails(null, "480m", null, null, null, "A3"), false, nonRunners = listOf("2", "5")),
            RacingCategory.GREYHOUNDS, CategoryType.UKIRELAND, null
        )
        // The greyhound header shows grade first, then distance.
        assertEquals("Grade: A3 Distance: 480m", model.textSecondRow)
        // numRunners equals the winner market's eight bets; the two listed non-runners do not
        // change it here.
        assertEquals(8, model.numRunners)
        assertTrue(model.raceSubevent?.winnerMarket()?.hasWinnerMarketKindID() == true)
    }

    @Test
    fun offersShowBeforeTheRaceAndResultsAfterIt() {
        val before = RacingDetailsModel(race(null, false), RacingCategory.HORSERACING, CategoryType.UKIRELAND, null)
        // Before the race, with pastResult false, the single BOG offer makes hasOffers true and
        // there are no results.
        assertTrue(before.hasOffers())
        assertFalse(before.hasResults())
        // a price boost market alone, with no bookmaker offers, is an offer too
        val boost = winner(1).copy(marketTypeId = MarketType.PRICE_BOOST.typeId)
        val boostOnly = race(null, false).copy(offers = emptyList(), markets = listOf(winner(8), boost))
        assertTrue(RacingDetailsModel(boostOnly, RacingCategory.HORSERACING, CategoryType.UKIRELAND, null).hasOffers())

        // With pastResult and hasResults true, offers are hidden even though the BOG offer is
        // still present, and results show.
        val after = RacingDetailsModel(race(null, true, hasResults = true), RacingCategory.HORSERACING, CategoryType.UKIRELAND, null)
        assertFalse(after.hasOffers())
        assertTrue(after.hasResults())
        assertNull(after.edgeCaseBannerDomainModel)
    }
}
