package app.jalvedor.store

import app.betting.model.MultipleBet
import app.data.repository.BetSettingsRepository
import app.data.repository.PreferencesRepository
import app.jalvedor.accumulator.Accumulator
import app.model.Odd
import app.model.PriceType
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.math.BigInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The bet slip's stakes and returns: singles at each selection's price, the accumulator at the legs' product. */
class JalvedorStateStoreTest {

    // The store asks nothing of these on the paths below.
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private val slip = JalvedorStore().apply { containsBet(Bet.from(1L)); containsBet(Bet.from(2L)) }
    private val odds = BetOddsStore(unused<PreferencesRepository>())
    private val store = JalvedorStateStore(unused<BetSettingsRepository>(), unused<PreferenceStore>(), unused(), slip, odds)

    // Both legs pay a quarter of the odds for a place: 3.0 places at 1.5, 2.0 at 1.25.
    private fun price(betId: Long, decimal: String, type: PriceType = PriceType.UNKNOWN) =
        Odd(bookieCode = "B3", betId = betId, decimal = BigDecimal(decimal), priceType = type, eachWayDenominator = BigInteger.valueOf(4))

    @Test
    fun singlesReturnStakeTimesPriceEachWayAddsThePlaceAndAFreeBetKeepsItsStake() {
        odds.putOddsList(mapOf("B3" to listOf(price(1, "3.0"), price(2, "2.0"))))
        store.setBetOdds(false, "B3", "5", "1", true)
        assertEquals("15.00", store.getStakeWithCurrency(false, "B3", "1", true, true))

        store.setJalveDorEntry(false, "B3", true, "1", true)
        assertEquals("22.50", store.getStakeWithCurrency(false, "B3", "1", true, true))
        assertEquals("10.00", store.getStake(false, "B3", "1", true, true))

        store.setBookmakerSelection(false, "B3", BookmakerFreeBet("F1", "4"), "2", true)
        assertEquals("4.00", store.getStakeWithCurrency(false, "B3", "2", true, true))
        assertEquals("26.50", store.getJalveDorLabel(false, "B3"))

        // A starting price has no return, and then neither has the slip.
        odds.putOddsList(mapOf("B3" to listOf(price(2, "2.0", PriceType.SP))))
        assertEquals("N/A", store.getStakeWithCurrency(false, "B3", "2", true, true))
        assertEquals("N/A", store.getJalveDorLabel(false, "B3"))
        assertNull(store.getStakeWithCurrency(false, null, "1", true, true))

        // A stake at another bookmaker starts that bookmaker's slip afresh.
        store.setBetOdds(false, "WH", "1", "2", true)
        assertNull(store.getStake(false, "B3", "1", true, false))
    }

    @Test
    fun theAccumulatorReturnsAtTheLegsProductAndEachWayAtTheirPlacesProduct() {
        val legs = listOf(price(1, "3.0"), price(2, "2.0"))
        odds.putOddsList(mapOf("B3" to legs))
        store.setBetMarkets("B3", mutableListOf(MultipleBet("2", 1, "Double", Accumulator.calculateOdds("B3", legs, null))))
        store.setBetOdds(false, "B3", "2", "Double", false)
        assertEquals("12.00", store.getStakeWithCurrency(false, "B3", "Double", false, true))

        // Each way: 2 × 6.0 for the win and 2 × (1.5 × 1.25) for the place, on a stake of 2 × 2.
        store.setJalveDorEntry(false, "B3", true, "Double", false)
        assertEquals("15.75", store.getStakeWithCurrency(false, "B3", "Double", false, true))
        assertEquals("4.00", store.getTotalStake(false, "B3", true, false))

        // One leg at a starting price leaves the accumulator without a return.
        odds.putOddsList(mapOf("B3" to listOf(price(2, "2.0", PriceType.SP))))
        assertEquals("N/A", store.getStakeWithCurrency(false, "B3", "Double", false, true))
    }
}
