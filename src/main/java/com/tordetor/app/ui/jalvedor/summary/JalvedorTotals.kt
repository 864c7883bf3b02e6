/*
 * Computes summary text for a list of bets: the combined odds as the product of each bet's decimal
 * odds, and the projected return on a stake of 10. The init block gathers one decimal per bet,
 * multiplies them, and formats both results, also exposing the UK currency symbol.
 */
package com.tordetor.app.ui.jalvedor.summary

import app.log.Log
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class JalvedorTotals(bets: List<Bet>) {
    val oddsText: String
    val returnsText: String
    val currencySymbol: String

    init {
        val unmatchedOddsList = ArrayList<BigDecimal>()
        val unmatchedBetsIds = ArrayList<Long>()

        bets.forEach {
            // bestOddsDecimal takes precedence over the odds list; bets with neither are logged
            // and left out of the product.
            if (it.bestOddsDecimal != null) {
                unmatchedBetsIds.add(it.betId)
                unmatchedOddsList.add(it.bestOddsDecimal ?: BigDecimal.ZERO)

            } else if (it.odds.isNullOrEmpty().not()) {
                // Only the first odds entry is used. A missing or non-numeric decimal string
                // skips this bet.
                val bestOddsDecimal = it.odds?.get(0)?.decimalString?.toBigDecimalOrNull()
                if (bestOddsDecimal != null) {
                    unmatchedBetsIds.add(it.betId)
                    unmatchedOddsList.add(bestOddsDecimal)
                } else {
                    Log.info("Error, no best odds decimal in bet")
                }
            } else {
                Log.info("Error, no best odds decimal in bet")
            }
        }

        // With no usable odds the product is zero rather than one, so oddsText becomes "0" and the
        // return is zero.
        val combinedOdds = calculateProduct(unmatchedOddsList)
        // For odds 2.5 and 1.5 the product is 3.75 and the return 37.5.
        val projectedReturns = combinedOdds.multiply(BigDecimal.valueOf(10))

        val currency = Currency.getInstance(Locale.UK)
        currencySymbol = currency.symbol
        oddsText = formatOdds(combinedOdds)
        returnsText = formatReturns(projectedReturns)
    }

    private fun calculateProduct(input: List<BigDecimal>): BigDecimal {
        var result = if (input.isEmpty()) BigDecimal.ZERO else BigDecimal.ONE
        input.forEach { number -> result = result.multiply(number) }
        return result
    }

    private fun isWholeNumber(number: BigDecimal) = number.toDouble() - number.toInt() == 0.0

    private fun formatReturns(projectedReturns: BigDecimal) =
        if (projectedReturns.toDouble() > 999.99 || isWholeNumber(projectedReturns)) {
            NumberFormat.getCurrencyInstance(Locale.UK)
                .format(projectedReturns.setScale(0, RoundingMode.DOWN))
                .replace(".00", "")
        } else {
            try {
                NumberFormat.getCurrencyInstance(Locale.UK)
                    .format(projectedReturns.setScale(2, RoundingMode.DOWN))
            } catch (e: Exception) {
                ""
            }
        }

    private fun formatOdds(combinedOdds: BigDecimal) =
        if (isWholeNumber(combinedOdds)) combinedOdds.toInt().toString() else combinedOdds.setScale(
            2,
            RoundingMode.DOWN
        ).toString()
}
