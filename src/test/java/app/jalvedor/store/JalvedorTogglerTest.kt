package app.jalvedor.store

import app.bet.model.BetItem
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Tapping a price adds the selection to the slip, newest first; tapping it again takes it out. */
class JalvedorTogglerTest {

    @Test
    fun selectionsToggleInAndOutOfTheSlip() {
        val slip = mutableMapOf<Long, BetItem>()
        val order = mutableListOf<Long>()

        assertTrue(JalvedorToggler.toggle(Bet.from(1L), slip, order))
        assertTrue(JalvedorToggler.toggle(Bet.from(2L), slip, order))
        assertEquals(listOf(2L, 1L), order)
        assertTrue(slip.getValue(2L).isActive)

        assertFalse(JalvedorToggler.toggle(Bet.from(1L), slip, order))
        assertEquals(listOf(2L), order)
        assertEquals(setOf(2L), slip.keys)

        // An inactive selection is removed by the same tap.
        slip[2L] = BetItem(slip.getValue(2L).bet, isActive = false)
        assertFalse(JalvedorToggler.toggle(Bet.from(2L), slip, order))
        assertTrue(order.isEmpty() && slip.isEmpty())
    }
}
