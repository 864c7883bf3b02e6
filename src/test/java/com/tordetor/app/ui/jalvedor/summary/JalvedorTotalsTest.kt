/*
 * Checks that JalvedorTotals multiplies the bets' best decimal odds and shows the product, with
 * the returns of a stake of 10, in pounds.
 */
package com.tordetor.app.ui.jalvedor.summary

import com.tordetor.domain.model.response.tordetor.market.Bet
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

/** The bet slip toast's combined odds and the returns of a stake of 10. */
class JalvedorTotalsTest {

    private fun bet(odds: String) = Bet.from(1L).copy(bestOddsDecimal = BigDecimal(odds))

    @Test
    fun combinesTheOddsOfEverySelectionIntoTheReturnsOfTen() {
        val totals = JalvedorTotals(listOf(bet("2.5"), bet("3")))
        // 2.5 × 3 = 7.5, shown as "7.50"; returns are 7.5 × 10 = 75, shown as "£75" with no pence.
        assertEquals("7.50", totals.oddsText)
        assertEquals("£75", totals.returnsText)
        assertEquals("£", totals.currencySymbol)
        // 3.456 shows as "3.45", not "3.46", so the odds are cut to two places. The returns,
        // 34.56, come from the full 3.456 times 10.
        assertEquals("3.45", JalvedorTotals(listOf(bet("3.456"))).oddsText)
        assertEquals("£34.56", JalvedorTotals(listOf(bet("3.456"))).returnsText)
    }

    @Test
    fun aSlipWithNoOddsShowsZero() {
        val totals = JalvedorTotals(listOf(Bet.from(2L)))
        assertEquals("0", totals.oddsText)
        assertEquals("£0", totals.returnsText)
    }
}
