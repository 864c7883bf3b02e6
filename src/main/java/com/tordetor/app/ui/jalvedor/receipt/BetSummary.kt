/*
 * Flattens a placed single or multiple into display strings for one receipt row: description with
 * price and each-way tag, event label, stake, potential winnings, line count and flags. Each
 * constructor assigns every val exactly once. Stake and winnings that are missing, zero or
 * negative reach BettingUtils.formatAmount as null, and hasStakeAndWinnings is true only when both
 * formatted strings are non-blank. Singles get an event label from subevent name and parsed date;
 * multiples leave it empty.
 */
package com.tordetor.app.ui.jalvedor.receipt

import app.model.OddsFormat
import app.text.DateUtils
import app.text.DecimalParser
import app.jalvedor.accumulator.JalvedorPayload
import app.bets.odds.OddsFormatter
import com.tordetor.app.utils.common.BettingUtils
import java.math.BigDecimal

class BetSummary {
    val description: String
    val isEachWay: Boolean
    val isLive: Boolean
    val eventLabel: String
    val formattedStake: String
    val formattedWinnings: String
    val numberOfLines: Int
    val isFreeBet: Boolean
    val hasStakeAndWinnings: Boolean
    val receiptNumber: String?

    constructor(
        singleBet: JalvedorPayload.Single,
        oddsFormat: OddsFormat,
        isLive: Boolean
    ) {
        val betInfo = singleBet.betInformation
        var subTitle = betInfo?.subeventName ?: ""
        val eachWay = singleBet.isEachWay ?: false
        this.isEachWay = eachWay
        this.isLive = isLive

        val price = OddsFormatter.displaySingleString(
            singleBet.currentTraditionalPrice,
            singleBet.currentDecimalPrice,
            oddsFormat
        )

        // The tag follows the price after a space, so a non each-way description ends with a
        // trailing space, e.g. "Win @ 2/1 ".
        val eachWayTag = if (eachWay) "(EW)" else ""
        description = BettingUtils.formatSelectionLabel(
            betInfo?.categoryGroupId,
            betInfo?.marketName,
            betInfo?.betName
        ) + " @ $price $eachWayTag"

        // Singles default to one line when the payload omits the count.
        numberOfLines = singleBet.numberOfLines ?: 1

        val receipt = singleBet.betReceipt
        var validStake = receipt?.totalBetStake
        var validWinnings = receipt?.potentialWinnings
        // Zero or missing amounts are shown as empty
        if ((validStake?.compareTo(0.0) ?: 0) <= 0) validStake = null
        if ((validWinnings?.compareTo(0.0) ?: 0) <= 0) validWinnings = null
        // Built from the string form so the BigDecimal holds the short decimal text, e.g. 0.1
        // rather than the exact binary expansion of the double.
        formattedStake = BettingUtils.formatAmount(validStake?.let { BigDecimal(it.toString()) }, false)
        formattedWinnings = BettingUtils.formatAmount(validWinnings?.let { BigDecimal(it.toString()) }, false)

        val sportId = betInfo?.categoryGroupId
        val dateStr = betInfo?.subeventDateTime
        // The date is appended only when it parses; e.g. "Race A" with a parsable date gives "Race
        // A, " followed by the day-month-year text, otherwise stays "Race A".
        if (dateStr != null) {
            val parsedDate = DateUtils.parseDate(dateStr)
            subTitle += parsedDate?.let { ", ${DateUtils.formatDayMonthYear(it)}" } ?: ""
        }
        eventLabel = subTitle

        val odds = OddsFormatter.displaySingleString(
            singleBet.currentTraditionalPrice,
            singleBet.currentDecimalPrice,
            oddsFormat
        )
        var ewText: String? = null
        if (eachWay) {
            val places = if (singleBet.eachWayPlaces > 0) "${singleBet.eachWayPlaces} @ " else ""
            val denominator = singleBet.eachWayDenominator
            ewText = if (denominator != null) "${places}1/$denominator" else null
        }

        // A non-blank free bet id marks the bet as free regardless of stake.
        this.isFreeBet = !singleBet.freeBetId.isNullOrBlank()
        this.hasStakeAndWinnings = formattedStake.isNotBlank() && formattedWinnings.isNotBlank()
        this.receiptNumber = receipt?.betReceiptNumber
    }

    constructor(
        multipleBet: JalvedorPayload.Multiple,
        oddsFormat: OddsFormat,
        isLive: Boolean
    ) {
        this.isLive = isLive
        val eachWay = multipleBet.eachWay ?: false
        this.isEachWay = eachWay
        val eachWayTag = if (eachWay) "(EW)" else ""
        numberOfLines = multipleBet.numberOfLines

        // The fractional form is derived from the decimal price here, instead of being read from
        // the payload as for singles.
        val fractionalOdds = OddsFormatter.getFractionalFromDecimal(multipleBet.currentDecimalPrice)
        val formattedPrice = OddsFormatter.displaySingleString(
            fractionalOdds,
            multipleBet.currentDecimalPrice,
            oddsFormat
        )
        // One line shows type and price, e.g. "Double @ 3/1 "; several lines show type and count
        // with no price, e.g. "Trixie x 4 ".
        description = if (numberOfLines == 1) {
            "${multipleBet.betType} @ $formattedPrice $eachWayTag"
        } else {
            "${multipleBet.betType} x ${multipleBet.numberOfLines} $eachWayTag"
        }

        val receipt = multipleBet.betReceipt
        var validStake = receipt?.totalBetStake
        var validWinnings = receipt?.potentialWinnings
        // Zero or missing amounts are shown as empty
        if ((validStake?.compareTo(0.0) ?: 0) <= 0) validStake = null
        if ((validWinnings?.compareTo(0.0) ?: 0) <= 0) validWinnings = null
        formattedStake = BettingUtils.formatAmount(validStake?.let { BigDecimal(it.toString()) }, false)
        formattedWinnings = BettingUtils.formatAmount(validWinnings?.let { BigDecimal(it.toString()) }, false)

        val hasFreeBet = !multipleBet.freeBetId.isNullOrBlank()
        isFreeBet = hasFreeBet

        val oddsValue = OddsFormatter.formatMultipleOdds(
            DecimalParser.parseDecimal(multipleBet.currentDecimalPrice)
        )

        hasStakeAndWinnings = formattedStake.isNotBlank() && formattedWinnings.isNotBlank()
        // Multiples get no event label; the row relies on the description alone.
        eventLabel = ""
        receiptNumber = receipt?.betReceiptNumber
    }
}
