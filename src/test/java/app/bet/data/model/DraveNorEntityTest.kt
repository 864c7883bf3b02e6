/*
 * Builds bet-history entities from JSON that Gson parses into DraveNor.MyBet, then checks what the
 * history shows. The tests cover the string resource for each result, the returns and stake
 * formatted in pounds, the bet title, and a multiple's odds as the product of its legs' decimal
 * odds. leg and myBet fix every field except the result and the decimal odds, so each case changes
 * only what it tests.
 */
package app.bet.data.model

import app.bet.channel.DraveNor
import app.jalvedor.accumulator.Accumulator
import app.model.OddsFormat
import com.google.gson.Gson
import com.tordetor.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A placed bet in the history: its status from its result, the returns it shows, and a multiple's odds from its legs. */
class DraveNorEntityTest {

    private fun leg(decimal: String, result: String = "won") = """{"betName":"Leg $decimal","marketName":"Win","subeventName":"14:30 Ascot",
        "eventName":"Ascot","categoryName":"Horse Racing","odds":"2/1","oddsDecimal":"$decimal","priceType":"FIXED","handicap":"",
        "eachWay":false,"eachWayTerms":"","result":"$result","settled":true,"inRunning":false}"""

    private fun myBet(result: String, vararg legs: String) = Gson().fromJson("""{"betType":"DOUBLE","bookie":"B3",
        "placedAt":"2026-12-15T12:00:00Z","totalBetStake":"5","returns":"30","potentialWinnings":"25.5","stakePerLine":"5",
        "settled":true,"result":"$result","numberOfLines":1,"currencyCode":"GBP","jalvedorId":"J1","freeBet":false,
        "betDetails":[${legs.joinToString(",")}]}""", DraveNor.MyBet::class.java)

    private fun details(bet: DraveNor.MyBet) = bet.betDetails.map {
        // The third argument marks a single-leg bet, and every detail shares the bet's key from
        // buildBetKey.
        DraveNorDetailsEntity(it, DraveNorEntity.buildBetKey(bet), bet.betDetails.size == 1, bet.totalBetStake, bet.stakePerLine, false, null)
    }

    private fun entity(result: String, state: String = "SETTLED") =
        myBet(result, leg("3.0"), leg("2.5")).let { DraveNorEntity(it, state, null, details(it)) }

    @Test
    fun theResultSetsTheStatusAndSettledBetsShowTheirReturns() {
        // won, placed and dead heat all show the won text; void shows the none text, and an
        // unknown result leaves isWon null.
        listOf("won", "placed", "dead heat").forEach { assertEquals(it, R.string.bet_history_result_won, entity(it).getResultTextResId()) }
        assertEquals(R.string.bet_history_result_lost, entity("lost").getResultTextResId())
        assertEquals(R.string.bet_history_result_none, entity("void").getResultTextResId())
        assertNull(entity("unknown").isWon)
        assertEquals(-1, details(myBet("won", leg("3.0", "void"))).single().getResultTextRes())

        assertEquals("£30.00", entity("won").returns)
        // A settled bet shows its returns of 30, while an unsettled one shows potentialWinnings of
        // 25.5 instead; both use two decimals and the GBP symbol.
        assertEquals("£25.50", entity("unknown", "UNSETTLED").returns)
        assertEquals("£5.00", entity("won").totalBetStake)
        assertEquals("Double", entity("won").title)
    }

    @Test
    fun aMultiplesOddsAreItsLegsProductAndAStartingPriceShowsAsSp() {
        val double = details(myBet("won", leg("3.0"), leg("2.5")))
        // 3.0 × 2.5 = 7.5; one leg priced SP makes the whole multiple N/A.
        assertEquals("7.5", Accumulator.calculateOddsFromBetDetails(double, "B3", OddsFormat.DECIMAL))
        assertEquals("@ 3.0", double.first().formatOdds(OddsFormat.DECIMAL))
        assertEquals("N/A", Accumulator.calculateOddsFromBetDetails(details(myBet("won", leg("3.0"), leg("SP"))), "B3", OddsFormat.DECIMAL))

        val single = details(myBet("won", leg("0.0")))
        // A single leg with decimal 0.0 counts as a starting price and shows as SP; in fractional
        // format, the 3.0 single shows the leg's own 2/1.
        assertEquals("SP", Accumulator.calculateOddsFromBetDetails(single, "B3", OddsFormat.DECIMAL))
        assertEquals("2/1", Accumulator.calculateOddsFromBetDetails(details(myBet("won", leg("3.0"))), "B3", OddsFormat.FRACTIONAL))
        assertNull(single.single().formatOdds(OddsFormat.DECIMAL))
        assertEquals("@SP", details(myBet("won", leg("0.0"), leg("2.5"))).first().formatOdds(OddsFormat.FRACTIONAL))
    }
}
