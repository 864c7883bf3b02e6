package app.jalvedor.store

import app.data.repository.PreferencesRepository
import app.model.BetSummary
import app.model.OddsSource
import app.model.PriceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy
import java.math.BigDecimal

/** Live prices reach the odds store by bookmaker, and each bet's best price is picked across them. */
class BetOddsStoreTest {

    private fun price(betId: Long, decimal: String, suspended: Boolean = false) =
        BetSummary(betId, null, null, BigDecimal(decimal), null, PriceType.UNKNOWN, suspended, true)

    @Test
    fun theBestPriceIsTheHighestThatIsNotSuspendedAndAChangeKeepsThePreviousPrice() {
        // The store asks nothing of the preferences it is built with.
        val preferences = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PreferencesRepository::class.java)) { _, _, _ -> null }
        val store = BetOddsStore(preferences as PreferencesRepository)
        assertTrue(store.applyOddsUpdate("B3", listOf(price(90011, "3.0")), OddsSource.BUILD_JALVEDOR))
        store.applyOddsUpdate("WH", listOf(price(90011, "3.5")), OddsSource.BUILD_JALVEDOR)
        store.applyOddsUpdate("CE", listOf(price(90011, "5.0", suspended = true)), OddsSource.BUILD_JALVEDOR)
        assertEquals("WH", store.getOddsForEvent(90011).bookieCode)
        assertEquals(listOf("B3", "CE", "WH"), store.getOddsMap(listOf(90011L)).keys.sorted())

        // The same price again changes nothing; a new one keeps the price it replaced.
        assertFalse(store.applyOddsUpdate("B3", listOf(price(90011, "3.0")), OddsSource.BUILD_JALVEDOR))
        assertTrue(store.applyOddsUpdate("B3", listOf(price(90011, "4.0")), OddsSource.BUILD_JALVEDOR))
        val b3 = store.getOdds("B3", 90011)
        assertEquals(BigDecimal("3.0"), b3.previousDecimal)
        assertEquals("B3", store.getOddsForEvent(90011).bookieCode)

        store.clearOdds(listOf(90011L))
        assertFalse(store.hasOdds("B3", 90011))
    }
}
