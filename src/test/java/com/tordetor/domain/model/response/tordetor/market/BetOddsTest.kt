/*
 * Checks Bet's prices across bookmakers. bestOdd picks the highest decimal price and skips
 * suspended and unpriced odds when others exist. hasValidOdds is false when every odd is suspended
 * or unpriced, and for null. replaceOdds only swaps an odd of a bookmaker already on the bet. A
 * Bet written to a Parcel must read back equal. The helpers build odds from a bookmaker code, a
 * fractional text and an optional decimal, and build a bet with id 7 that holds them.
 */
package com.tordetor.domain.model.response.tordetor.market

import android.os.Parcel
import app.model.Odd
import app.model.OddsSource
import app.model.PriceType
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A bet's prices across bookmakers: the best one, replacing one, and the bet as a parcel. */
@RunWith(RobolectricTestRunner::class)
class BetOddsTest {

    /**
     * A null decimal leaves the odd unpriced, as with the "N/A" fraction.
     */
    private fun odd(code: String, fractional: String?, decimal: String?, suspended: Boolean = false) =
        Odd(bookieCode = code, oddsFractional = fractional, decimal = decimal?.let { BigDecimal(it) }, isSuspended = suspended)

    /**
     * The odds go into a mutable list, so replaceOdds can change entries in place.
     */
    private fun bet(vararg odds: Odd) = Bet.from(7L).copy(mutableListOf(*odds))

    @Test
    fun bestOddIsTheHighestPriceAcrossBookmakers() {
        val bet = bet(odd("B3", "5/4", "2.25"), odd("WH", "6/4", "2.5"), odd("CE", "11/10", "2.1"))
        // The decimals are 2.25, 2.5 and 2.1, so WH's 2.5 is the highest.
        assertEquals("WH", bet.bestOdd()?.bookieCode)
        assertTrue(hasValidOdds(bet))
    }

    @Test
    fun bestOddSkipsSuspendedAndUnpricedOddsAndKeepsTheFirstOfEqualPrices() {
        val bet = bet(
            odd("B3", "N/A", null), odd("WH", "9/1", "10", suspended = true),
            odd("CE", "2/1", "3.0"), odd("PP", "2/1", "3.00")
        )
        // B3 has no price and WH's 10 is suspended. CE's 3.0 and PP's 3.00 differ only in scale,
        // and the earlier CE must win the tie.
        assertEquals("CE", bet.bestOdd()?.bookieCode)
    }

    @Test
    fun onlySuspendedOrNoPricesMakeTheBetInvalid() {
        val suspended = bet(odd("B3", "2/1", "3", true), odd("WH", "5/2", "3.5", true))
        // With every odd suspended, bestOdd still returns the highest, 3.5, yet the bet is not
        // valid.
        assertEquals("WH", suspended.bestOdd()?.bookieCode)
        assertFalse(hasValidOdds(suspended))

        val unpriced = bet(odd("B3", "N/A", null))
        // A lone unpriced odd is still returned, flagged as N/A.
        assertTrue(unpriced.bestOdd()!!.isNAOdds)
        assertFalse(hasValidOdds(unpriced))
        assertNull(bet().bestOdd())
        assertFalse(hasValidOdds(null))
    }

    @Test
    fun replaceOddsSwapsTheBookmakersPriceInPlaceAndNeverAppends() {
        val bet = bet(odd("B3", "5/4", "2.25"), odd("WH", "6/4", "2.5"))
        // The new 2.75 beats WH's 2.5, and B3 keeps its first position.
        assertTrue(bet.replaceOdds(odd("B3", "7/4", "2.75")))
        assertEquals(listOf("B3", "WH"), bet.odds.map { it.bookieCode })
        assertEquals("B3", bet.bestOdd()?.bookieCode)
        // A bookmaker not on the bet, or null, is rejected, and nothing is appended.
        assertFalse(bet.replaceOdds(odd("SK", "3/1", "4")))
        assertFalse(bet.replaceOdds(null))
        assertEquals(2, bet.odds.size)
    }

    @Test
    fun aBetSurvivesAParcel() {
        val bet = bet(
            Odd("B3", 7L, "5/4", BigDecimal("2.25"), PriceType.BOG, false, null, 0, OddsSource.API)
        ).copy(broadcast = app.betting.Broadcast(null, "Sports One"), bestOddsBookies = "B3")
        val parcel = Parcel.obtain()
        bet.writeToParcel(parcel, 0)
        // This rewinds the parcel, so reading starts where writing began.
        parcel.setDataPosition(0)
        val read = Bet.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(bet, read)
        assertEquals(bet.odds, read.odds)
        assertEquals("Sports One", read.broadcast?.channelName)
    }
}
