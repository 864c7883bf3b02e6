/*
 * Builds the data for a bet receipt screen from placed singles and multiples, turning each into a
 * BetSummary and exposing totals, receipt number, currency sign and header and bet-type text
 * resources. Kotlin runs initializers in declaration order, so the first init block fills both
 * summary lists before hasMultiples and validSingleCount read them. Callers only ever get copies
 * of the lists.
 */
package com.tordetor.app.ui.jalvedor.receipt

import app.model.OddsFormat
import app.jalvedor.accumulator.JalvedorPayload
import com.tordetor.app.R
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.Currency
import java.util.Locale

class BetReceiptModel(
    singles: List<JalvedorPayload.Single>,
    multiples: List<JalvedorPayload.Multiple>,
    betReceipt: JalvedorPayload.BetReceipt?,
    oddsFormat: OddsFormat,
    private val isLive: Boolean,
    val bookmaker: Bookmaker?,
    val customerName: String?,
    val accountDetails: JalvedorPayload.CustomerWallet?,
    val currency: Currency?
) {
    /**
     * Filled only during construction; the getters below hand out copies, so callers cannot change
     * them.
     */
    private val singleBetList = mutableListOf<BetSummary>()
    private val multipleBetList = mutableListOf<BetSummary>()

    init {
        singles.forEach { single ->
            singleBetList.add(BetSummary(single, oddsFormat, isLive))
        }
        multiples.forEach { multiple ->
            // Multiples with neither a stake per line nor a free bet are left out
            if (!multiple.stakePerLine.isNullOrBlank() || !multiple.freeBetId.isNullOrBlank()) {
                multipleBetList.add(BetSummary(multiple, oddsFormat, isLive))
            }
        }
    }

    /**
     * Falls back to the pound sign when no currency is given.
     */
    val currencySign: String = currency?.sign() ?: "£"

    init {
        singles.firstOrNull()?.isEachWay == true
    }

    val receiptNumber: String = betReceipt?.betReceiptNumber ?: ""
    /**
     * UK locale keeps a dot as decimal separator; e.g. 12.5 becomes "12.50", and a missing receipt
     * shows "0.00".
     */
    val stakeTotal: String = String.format(Locale.UK, "%.2f", betReceipt?.totalBetStake ?: 0.0)
    val potentialWinningsTotal: String = String.format(Locale.UK, "%.2f", betReceipt?.potentialWinnings ?: 0.0)

    /**
     * Both resources key off hasMultiples, so a single kept multiple switches the whole receipt to
     * multiple wording.
     */
    val headerRes: Int get() = if (!hasMultiples) R.string.jalvedor_receipt_header_single else R.string.jalvedor_receipt_header_multiple
    val betTypeRes: Int get() = if (!hasMultiples) R.string.jalvedor_receipt_bet_type_single else R.string.jalvedor_receipt_bet_type_multiple
    val hasMultiples: Boolean = multipleBetList.isNotEmpty()
    /**
     * Counts singles whose formatted stake and winnings are both non-blank, matching
     * BetSummary.hasStakeAndWinnings.
     */
    val validSingleCount: Int = singleBetList.count { it.formattedStake.isNotBlank() && it.formattedWinnings.isNotBlank() }

    val singleBets: List<BetSummary> get() = singleBetList.toList()
    val multipleBets: List<BetSummary> get() = multipleBetList.toList()

    init {
        val multipleWithStakeAndEw: BetSummary? = multipleBetList.firstOrNull { it.hasStakeAndWinnings && it.isEachWay }
    }
}
