/*
 * Checks OddsFormatter's conversions between fractional and decimal odds, and the text it shows in
 * each case. In these calls, format with the flags true, false formats a single price and false,
 * true a multiple price. With both flags false, with no format or with an empty Odd, the result is
 * NA.
 */
package app.bets.odds

import app.model.Odd
import app.model.OddsFormat
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Odds shown in the user's format: fractional or decimal, SP and N/A, and multiple (golf) prices. */
class OddsFormatterTest {

    private val sixToFour = Odd(oddsFractional = "6/4", decimal = BigDecimal("2.50"))

    @Test
    fun aSinglePriceShowsInTheChosenFormat() {
        assertEquals("6/4", OddsFormatter.format(true, false, sixToFour, OddsFormat.FRACTIONAL))
        assertEquals("2.5", OddsFormatter.format(true, false, sixToFour, OddsFormat.DECIMAL))
        assertEquals(OddsFormatter.NA, OddsFormatter.format(true, false, sixToFour, null))
        assertEquals("SP", OddsFormatter.format(true, false, Odd(oddsFractional = "SP"), OddsFormat.DECIMAL))
        assertEquals(OddsFormatter.NA, OddsFormatter.format(true, false, Odd(), OddsFormat.FRACTIONAL))
        assertEquals(OddsFormatter.NA, OddsFormatter.format(false, false, sixToFour, OddsFormat.DECIMAL))
    }

    @Test
    fun multiplePricesShowTheWinningsAsFractionOrTheDecimal() {
        val multiple = Odd(decimal = BigDecimal("3.5"))
        // A decimal of 3.5 minus the returned stake of 1 leaves winnings of 2.5, shown as 2.5/1; a
        // decimal of 1 leaves no winnings and shows NA.
        assertEquals("2.5/1", OddsFormatter.format(false, true, multiple, OddsFormat.FRACTIONAL))
        assertEquals("3.5", OddsFormatter.format(false, true, multiple, OddsFormat.DECIMAL))
        assertEquals(OddsFormatter.NA, OddsFormatter.format(false, true, Odd(decimal = BigDecimal.ONE), OddsFormat.FRACTIONAL))
        assertEquals(OddsFormatter.NA, OddsFormatter.formatMultipleOdds(null))
    }

    @Test
    fun fractionsConvertToDecimalsWithTheStakeReturned() {
        // 5/2 is 2.5 plus the stake of 1, so 3.5; a whole number 5 counts as 5/1 and gives 6.
        // compareTo ignores scale, unlike equals.
        assertEquals(0, BigDecimal("3.5").compareTo(OddsFormatter.getDecimalFromFractional("5/2")))
        assertEquals(0, BigDecimal("6").compareTo(OddsFormatter.getDecimalFromFractional("5")))
        assertNull(OddsFormatter.getDecimalFromFractional("x/2"))
        assertNull(OddsFormatter.getDecimalFromFractional(null))
        assertEquals("1.8", OddsFormatter.formatDecimal("1.80"))
        assertEquals("SP", OddsFormatter.formatDecimal("SP"))
        assertEquals("5/1", OddsFormatter.addSlashIfWholeNumber("5"))
        assertEquals("SP", OddsFormatter.getFractionalFromDecimal("SP"))
    }
}
