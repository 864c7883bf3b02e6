/*
 * Builds two legs priced by several bookmakers and takes Accumulator through its order of calls:
 * populateBookmakerOdds groups each leg's prices under its bookmaker, removeNonCompleteEntries
 * drops bookmakers that miss a leg, and the static calculateOdds multiplies what remains. The
 * checks cover key order, the product, how price type and each-way terms combine across legs, and
 * the one-leg and null cases.
 */
package app.jalvedor.accumulator

import app.model.Odd
import app.model.OddsSource
import app.model.PriceType
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.math.BigDecimal
import java.math.BigInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The accumulator groups the slip's prices by bookmaker, keeps those that price every leg, and multiplies them. */
class AccumulatorTest {

    /**
     * By default a price is BOG with an each-way denominator of 4; passing null for eachWay leaves
     * the denominator null.
     */
    private fun odd(code: String, decimal: String, type: PriceType = PriceType.BOG, eachWay: Long? = 4) =
        Odd(bookieCode = code, decimal = BigDecimal(decimal), priceType = type, eachWayDenominator = eachWay?.let(BigInteger::valueOf))

    @Test
    fun bookmakersPricingEveryLegKeepTheirOrderAndGetTheProductOfTheirPrices() {
        val bets = listOf(
            Bet.from(1L).copy(mutableListOf(odd("WH", "3.0"), odd("B3", "2.0"), odd("CE", "4.0"))),
            Bet.from(2L).copy(mutableListOf(odd("B3", "1.5"), odd("WH", "2.0", PriceType.UNKNOWN, null)))
        )
        val accumulator = Accumulator(bets, emptyList())
        // The list passed here puts B3 first; the other bookmakers follow in the order they appear
        // on the first leg, WH then CE.
        accumulator.populateBookmakerOdds(listOf("B3"))
        assertEquals(listOf("B3", "WH", "CE"), accumulator.bookmakerOdds.keys.toList())
        assertEquals(listOf(1L, 2L), accumulator.bookmakerOdds.getValue("B3").map { it.betId })

        // CE prices only the first leg, so it is dropped; B3 and WH price both legs and keep their
        // order.
        accumulator.removeNonCompleteEntries()
        assertEquals(listOf("B3", "WH"), accumulator.bookmakerOdds.keys.toList())

        // B3's legs are 2.0 and 1.5, so the product is 3.0; both legs are BOG with each-way terms,
        // so the result keeps both.
        val b3 = Accumulator.calculateOdds("B3", accumulator.bookmakerOdds["B3"], null)
        assertEquals(0, BigDecimal("3.0").compareTo(b3.decimal))
        assertEquals(PriceType.BOG, b3.priceType)
        assertTrue(b3.isEachway)
        assertEquals(OddsSource.ACCUMULATOR, b3.oddsSource)

        // A leg without best odds guaranteed or each-way terms takes them off the accumulator.
        val wh = Accumulator.calculateOdds("WH", accumulator.bookmakerOdds["WH"], null)
        // WH's legs are 3.0 and 2.0, giving 6.0; compareTo ignores scale, so a result of 6.00
        // would pass as well.
        assertEquals(0, BigDecimal("6.0").compareTo(wh.decimal))
        assertEquals(PriceType.UNKNOWN, wh.priceType)
        assertNull(wh.eachWayDenominator)

        // One leg is its own price; none is a zero price.
        assertSame(bets[0].odds.first(), Accumulator.calculateOdds("WH", listOf(bets[0].odds.first()), null))
        assertEquals(BigDecimal.ZERO, Accumulator.calculateOdds("CE", null, null).decimal)
    }
}
