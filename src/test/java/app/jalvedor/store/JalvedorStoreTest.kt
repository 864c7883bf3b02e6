package app.jalvedor.store

import app.data.repository.BetSelectionStore
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The bet slip store as the app holds it: its selections, the ones switched off, and its summary. */
class JalvedorStoreTest {

    @Test
    fun theSlipKeepsItsActiveSelectionsAndSummarisesThem() {
        val store: BetSelectionStore = JalvedorStore()
        store.containsBet(Bet.from(12L))
        store.containsBet(Bet.from(7L))
        assertEquals(listOf(7L, 12L), store.getSelectedIds())
        assertEquals("7,12", store.getSummary())

        // A selection switched off stays in the slip but leaves the bets and the summary.
        store.removeId(12L)
        assertEquals(listOf(7L), store.getBets().map { it.betId })
        assertEquals(listOf(12L), store.getSelections().map { it.betId })
        assertEquals("7", store.getSummary())

        // Active selections that are no longer shown are taken out; switched-off ones stay.
        assertEquals(listOf(7L), store.filterBets(emptyList()).map { it.betId })
        assertEquals(listOf(12L), store.getSelectedIds())
        assertNull(store.getSummary())
    }
}
