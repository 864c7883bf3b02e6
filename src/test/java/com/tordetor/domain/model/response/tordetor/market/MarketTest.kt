/*
 * Checks Market's sort order and its home, draw and away lookups. The helper builds a market of
 * one type with an optional order and one bet per given generic name, with ids counting from 0. It
 * sets the group size to the number of names.
 */
package com.tordetor.domain.model.response.tordetor.market

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Market ordering and the home/draw/away lookups the coupon rows rest on. */
class MarketTest {

    private fun market(typeId: Long, order: Long?, vararg names: String?) = Market(
        marketID = 1L, marketName = "Match", marketTypeId = typeId, marketPriority = 0, marketBetsGroupOf = names.size,
        betList = names.mapIndexed { i, name -> Bet.from(i.toLong()).copy(genericName = name) }.toMutableList(),
        subeventName = null, subeventType = null, marketGroupName = null, marketTypeGroupIds = null, cards = null, order = order
    )

    @Test
    fun boostsAndRequestedBetsSortAfterOrderedMarkets() {
        // An explicit order is used as given. Without one, price boosts and requested bets get
        // their own constants, and type 2 falls to HIGH_ORDER.
        assertEquals(3L, market(1L, 3L).getSortOrder())
        assertEquals(Market.PRICE_BOOST_ORDER, market(MarketType.PRICE_BOOST.typeId, null).getSortOrder())
        assertEquals(Market.REQUESTED_BETS, market(MarketType.REQUESTED_BETS.typeId, null).getSortOrder())
        assertEquals(Market.HIGH_ORDER, market(2L, null).getSortOrder())
        assertTrue(market(1L, 3L).isKnownMarket())
        assertFalse(market(MarketType.PRICE_BOOST.typeId, null).isKnownMarket())
        assertTrue(Market.makeBoostsMarket(emptyList()).isBoost())
        assertTrue(Market.makeRabsMarket(emptyList()).isRAB())
    }

    @Test
    fun homeDrawAndAwayAreFoundByNameThenByPosition() {
        // The names come in the order AWAY, HOME, DRAW, so each lookup must match by name, not by
        // position.
        val named = market(1L, 1L, "AWAY", "HOME", "DRAW")
        assertSame(named.bets[1], named.getHomeBet())
        assertSame(named.bets[2], named.getDrawBet())
        assertSame(named.bets[0], named.getAwayBet())

        val unnamed = market(1L, 1L, null, null)
        // Without names, the first bet is home and the second is the away bet of a two-bet group,
        // and there is no draw.
        assertSame(unnamed.bets[0], unnamed.getHomeBet())
        assertSame(unnamed.bets[1], unnamed.getAwayBetGroupOfTwo())
        assertNull(unnamed.getDrawBet())
        // A market with no bets has no home bet.
        assertNull(market(1L, 1L).getHomeBet())
    }
}
