/*
 * Builds JalvedorViewModel straight from bets, odds, multiple-bet offers and errors, with no
 * Android runtime. It then checks how the model orders the bet lines, picks the single stake row
 * and the offer rows, places the errors, and ranks bookmakers against each other. The slip helper
 * fills every other constructor argument with fixed values: decimal odds, an empty list, nulls and
 * a lambda that returns null.
 */
package com.tordetor.app.ui.jalvedor.bet

import app.betting.model.MultipleBet
import app.jalvedor.accumulator.ErrorCode
import app.jalvedor.accumulator.JalvedorError
import app.model.Odd
import app.model.OddsFormat
import com.tordetor.app.utils.common.BettingUtils.JalvedorStage
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal
import java.util.Collections

/** One bookmaker's bet slip: the selections it lists, its singles and accumulator rows, and the errors on them. */
class JalvedorViewModelTest {

    /**
     * Each bet gets its own subevent id and a name built from its id; Bet.from supplies every
     * other field.
     */
    private fun bet(id: Long, subeventId: Long) = Bet.from(id).copy(subeventId = subeventId, betName = "Selection $id")

    private fun odd(betId: Long, decimal: String, bookie: String = "B3") =
        Odd(bookieCode = bookie, betId = betId, decimal = BigDecimal(decimal))

    /**
     * The selected ids are the bets' ids reversed, so for bets 1 and 2 they are [2, 1]; the first
     * test checks that betLines follows this order.
     */
    private fun slip(
        bookie: String,
        bets: List<Bet>,
        odds: List<Odd>,
        offers: List<MultipleBet>? = null,
        errors: List<JalvedorError>? = null
    ) = JalvedorViewModel(bookie, { null }, bets.map { it.betId }.reversed(), bets, offers, null, odds,
        OddsFormat.DECIMAL, null, null, emptyList(), errors)

    @Test
    fun listsTheSelectionsInSlipOrderWithTheSinglesRowAndTheAccumulator() {
        // The double's decimal price, 6.0, is the product of the two prices at B3 (2.0 × 3.0).
        val double = MultipleBet("1", 1, "Double", Odd("B3", decimal = BigDecimal("6.0")))
        val slip = slip("B3", listOf(bet(1, 10), bet(2, 20)), listOf(odd(1, "2.0"), odd(2, "3.0")), listOf(double))

        // The slip order is the order of the selected ids: the last added comes first.
        assertEquals(listOf(2L, 1L), slip.betLines.map { it.betId })
        // The first line is bet 2's, and it carries B3's price for that bet, 3.0.
        assertEquals(BigDecimal("3.0"), slip.betLines.first().price?.decimal)
        // The one-line accumulator is the slip's single stake row; the Singles row heads the offers.
        assertEquals("Double", slip.singleSelection?.betType)
        assertEquals(listOf("Singles"), slip.offerSelections.map { it.betType })
        // Without a logged-in bookmaker the stake is in pounds.
        assertEquals("£", slip.currencySign)
        assertFalse(slip.isAuthenticated)
    }

    @Test
    fun oneSelectionIsASingleAtItsBookmakersPrice() {
        // One bet, one price, and no offers passed in.
        val slip = slip("B3", listOf(bet(7, 10)), listOf(odd(7, "2.5")))

        assertEquals("Single", slip.singleSelection?.betType)
        assertEquals(BigDecimal("2.5"), slip.singleSelection?.odds?.decimal)
        // With one selection and no offers, there is no offer row at all, not even a Singles row.
        assertTrue(slip.offerSelections.isEmpty())
    }

    @Test
    fun aSuspendedSelectionIsMarkedOnItsLineAndOtherErrorsStayOnTheSlip() {
        // The error's fourth argument is the bet id as a string: "1" ties this error to bet 1, and
        // "2" ties the next one to bet 2.
        val suspended = JalvedorError(ErrorCode.MARKET_SUSPENDED, null, JalvedorStage.CHECK, "1", true)
        val priceChanged = JalvedorError(ErrorCode.PRICE_CHANGED, null, JalvedorStage.CHECK, "2", true)
        // A null bet id leaves this error tied to no line.
        val general = JalvedorError(ErrorCode.UNKNOWN, null, JalvedorStage.CHECK, null, null)
        val slip = slip("B3", listOf(bet(1, 10), bet(2, 20)), listOf(odd(1, "2.0"), odd(2, "3.0")),
            errors = listOf(suspended, priceChanged, general))

        val lines = slip.betLines.associateBy { it.betId }
        // Only the suspended market makes its line unavailable; the price change on bet 2 leaves
        // that line available.
        assertTrue(lines.getValue(1L).isUnavailable)
        assertFalse(lines.getValue(2L).isUnavailable)
        // Errors not tied to a bet come first.
        assertEquals(listOf(general, suspended, priceChanged), slip.jalvedorErrors)
    }

    @Test
    fun bookmakersAreRankedByTheirPriceForTheSlip() {
        val bets = listOf(bet(1, 10))
        // The two slips differ only in their bookmaker code and in their price for bet 1.
        val lower = slip("B3", bets, listOf(odd(1, "2.0", "B3")))
        val higher = slip("WH", bets, listOf(odd(1, "3.0", "WH")))

        // Natural ordering puts the higher price first: WH at 3.0 comes before B3 at 2.0.
        assertEquals(listOf("WH", "B3"), listOf(lower, higher).sorted().map { it.bookieCode })
    }

    @Test
    fun theBestPriceIsFoundPastABookmakerWithoutOne() {
        val bets = listOf(bet(1, 10))
        val unpriced = slip("B1", bets, emptyList())
        val lower = slip("B3", bets, listOf(odd(1, "2.0", "B3")))
        val higher = slip("WH", bets, listOf(odd(1, "3.0", "WH")))

        // Under JalvedorViewModel.comparator, the highest price is the maximum, the reverse of the
        // natural order above. B1, with no price, is not picked even though it comes first in the
        // list.
        assertEquals("WH", Collections.max(listOf(unpriced, lower, higher), JalvedorViewModel.comparator).bookieCode)
    }
}
