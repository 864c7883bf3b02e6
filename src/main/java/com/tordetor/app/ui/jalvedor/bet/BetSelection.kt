/*
 * Wraps a market bet as a betslip selection, copying its id, labels and price, tracking whether it
 * can be bet on, and ordering selections by the given index. Availability combines the price's
 * suspended flag, fixed at construction, with a validation flag recomputed each time errors are
 * merged through the overridden addErrors.
 */
package com.tordetor.app.ui.jalvedor.bet

import app.model.Odd
import app.text.StringUtils
import app.text.getHandicap
import app.jalvedor.accumulator.JalvedorError
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.math.BigInteger

class BetSelection(
    bet: Bet,
    val isEachWay: Boolean,
    index: BigInteger,
    val price: Odd?,
    private var displayName: String? = null
) : BetErrorList(), Comparable<BetSelection> {

    /**
     * Sole ordering key for compareTo; selections with equal indexes compare as 0.
     */
    private val sortIndex = index

    val betId: Long = bet.betId
    private val betName = bet.betName
    val subeventLabel: String = BettingUtils.formatSubeventWithDate(bet.subeventName, bet.startTime)
    val categoryGroupId: Int = bet.categoryGroupId
    val categoryGroupName = StringUtils.capitalizeWords(bet.categoryGroupName)

    init {
        bet.bookmaker?.bookmakerCode
    }

    private val suspended: Boolean = price?.isSuspended ?: false
    private var validationFailed: Boolean = false

    val marketLabel =
        BettingUtils.formatSelectionLabel(bet.categoryGroupId.toLong(), bet.marketName, betName)

    /**
     * True when the price was suspended at construction or the latest addErrors call found
     * bet-blocking errors.
     */
    val isUnavailable: Boolean get() = suspended || validationFailed

    /**
     * Null without a price or when the price is not each way; e.g. each way with 3 places and
     * denominator 4 gives "3 - 1/4", with 0 places just "1/4".
     */
    val eachWayTerms: String? = price?.let {
        val placesText = if (it.isEachway && it.eachWayPlaces > 0) "${it.eachWayPlaces} - " else ""
        val denomText = if (it.isEachway) "1/${it.eachWayDenominator}" else null
        denomText?.let { text -> "$placesText$text" }
    }

    override fun addErrors(errors: List<JalvedorError>) {
        super.addErrors(errors)
        // Recomputed from the whole accumulated error list after each merge, so a later call can
        // set or clear it.
        validationFailed = hasBetBlockingErrors()
    }

    init {
        // Falls back to handicap text from the bet name when no display name was passed or it is
        // blank.
        if (this.displayName.isNullOrBlank()) {
            this.displayName = bet.betName?.getHandicap()
        }
    }

    override fun compareTo(other: BetSelection): Int = sortIndex.compareTo(other.sortIndex)
}
