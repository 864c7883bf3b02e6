/*
 * Parses a bet-placing answer with Gson into JalvedorPayload, builds a BetReceiptModel from its
 * singles, multiples, receipt and currency code, and checks the receipt's numbers, texts and
 * header resources. The single helper writes one single's JSON. The placed helper wraps two
 * singles (Arsenal staked 5.0, Chelsea staked 0.0) and a multiples array given by each test.
 */
package com.tordetor.app.ui.jalvedor.receipt

import app.jalvedor.accumulator.JalvedorPayload
import app.model.OddsFormat
import com.google.gson.Gson
import com.tordetor.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The receipt of bets placed with a bookmaker, read from the placing answer as the app's Gson reads it. */
class BetReceiptModelTest {

    /**
     * Price and stake go into the JSON as strings; a stake of 5.0 is written as "5.0", and the
     * receipt id is "R" followed by the bet id.
     */
    private fun single(betId: Long, name: String, price: String, stake: Double, winnings: Double) = """
        {"priceType": "UNKNOWN", "numberOfLines": 1, "stakePerLine": "$stake", "isEachWay": false, "betType": "Single",
         "currentDecPrice": "$price", "currentTradPrice": "1/1", "eachWayTerm": 0, "eachWayPlaces": 0,
         "betReceipt": {"status": "PLACED", "betReceipt": "R$betId", "totalBetStake": $stake, "potentialWinnings": $winnings},
         "betInformation": {"betId": $betId, "betName": "$name", "marketId": 1, "bettypeId": 1, "marketName": "Match Result",
           "subeventId": $betId, "subeventName": "Match $betId", "subeventDateTime": "", "eventId": 1, "eventName": "League",
           "categoryId": 1, "categoryName": "Football", "categoryGroupName": "Football", "categoryGroupId": 1,
           "bestOdds": 0, "bestOddsBookies": "", "betSelectionId": ""}}"""

    /**
     * The singles total 12.5 in stake and 40 in potential winnings; these are the values the
     * totals test expects back.
     */
    private fun placed(multiples: String) = Gson().fromJson("""
        {"ocJalvedor": {"currencyCode": "GBP", "useBonusBalance": false,
          "betReceipt": {"status": "PLACED", "betReceipt": "R100", "totalBetStake": 12.5, "potentialWinnings": 40},
          "singles": [${single(1, "Arsenal", "2.50", 5.0, 12.5)}, ${single(2, "Chelsea", "3.00", 0.0, 0.0)}],
          "multiples": $multiples}}""", JalvedorPayload::class.java).jalvedor!!

    /**
     * The receipt is built in decimal odds, for the account "punter", with the currency code GBP
     * from the answer.
     */
    private fun receipt(jalvedor: JalvedorPayload.Jalvedor) = BetReceiptModel(jalvedor.singles!!, jalvedor.multiples!!,
        jalvedor.betReceipt, OddsFormat.DECIMAL, false, null, "punter", null, jalvedor.currencyCode)

    @Test
    fun showsEachPlacedSingleAndTheTotals() {
        val receipt = receipt(placed("[]"))

        assertEquals("R100", receipt.receiptNumber)
        // Stake and winnings totals come from the top betReceipt, shown with two decimals: 12.5
        // becomes "12.50" and 40 becomes "40.00".
        assertEquals("12.50", receipt.stakeTotal)
        assertEquals("40.00", receipt.potentialWinningsTotal)
        assertEquals("£", receipt.currencySign)
        assertFalse(receipt.hasMultiples)
        assertEquals(R.string.jalvedor_receipt_header_single, receipt.headerRes)
        // Only the single with a stake counts as placed.
        assertEquals(1, receipt.validSingleCount)
        val first = receipt.singleBets.first()
        // The description joins the market name, the bet name and the price. "2.50" is shown as
        // "2.5", followed by a trailing space.
        assertEquals("Match Result, Arsenal @ 2.5 ", first.description)
        assertEquals("R1", first.receiptNumber)
    }

    @Test
    fun aStakedAccumulatorMakesItAMultipleReceiptAndAnUnstakedOneIsLeftOut() {
        // The double has a stake per line and its own receipt; the Trixie has neither, and a price
        // of "0".
        val double = """{"numberOfLines": 1, "stakePerLine": "2", "isEachWay": false, "betType": "Double", "currentDecPrice": "6.00",
            "betReceipt": {"status": "PLACED", "betReceipt": "R3", "totalBetStake": 2, "potentialWinnings": 12}}"""
        val unstaked = """{"numberOfLines": 3, "isEachWay": false, "betType": "Trixie", "currentDecPrice": "0"}"""
        val receipt = receipt(placed("[$double, $unstaked]"))

        // One staked multiple is enough to make the whole receipt a multiple one.
        assertTrue(receipt.hasMultiples)
        assertEquals(R.string.jalvedor_receipt_bet_type_multiple, receipt.betTypeRes)
        // Only the staked double is listed, and its price "6.00" is printed as "6".
        assertEquals(listOf("Double @ 6 "), receipt.multipleBets.map { it.description })
    }
}
