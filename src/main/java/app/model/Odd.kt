package app.model

import app.text.OddsComparator
import java.io.Serializable
import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext

/**
 * One bookmaker's price for a bet. betId is set again when the odd is grouped under its bet.
 * previousDecimal and previousFractional hold the price before the last change; selectionId is
 * the live feed's id for the selection.
 */
data class Odd(
    val bookieCode: String? = null,
    var betId: Long? = null,
    val oddsFractional: String? = null,
    val decimal: BigDecimal? = null,
    val priceType: PriceType = PriceType.UNKNOWN,
    val isSuspended: Boolean = false,
    val eachWayDenominator: BigInteger? = null,
    val eachWayPlaces: Int = 0,
    val oddsSource: OddsSource? = null,
    val previousDecimal: BigDecimal? = null,
    val previousFractional: String? = null,
    val bestOddsGuaranteed: Boolean = false,
    val offerIds: List<Long> = emptyList(),
    val bookmakerBetId: String? = null,
    val selectionId: String? = null
) : Serializable {

    /** The odd carries each-way terms (a positive place denominator). */
    val isEachway: Boolean
        get() = (eachWayDenominator?.signum() ?: 0) > 0

    val decimalString: String?
        get() = decimal?.toPlainString()

    /**
     * How the price moved from the previous one (BETTER_ODDS when it rose); null without a
     * previous price.
     */
    val oddsUpdateResult: OddsChangeResult?
        get() = previousDecimal?.let { OddsComparator.compareOddsValues(decimal, oddsFractional, it, previousFractional) }

    /**
     * No price to show: the feed sent "N/A", or neither a fractional nor a decimal price.
     */
    val isNAOdds: Boolean
        get() = oddsFractional.equals(NA, true) || (decimal == null && oddsFractional.isNullOrBlank())

    /**
     * The each-way place price, 1 + (decimal - 1) / denominator, passed through mapper (which
     * rounds it for display); null without a decimal or a positive denominator. 5.0 at 1/4 gives
     * 2.0.
     */
    fun eachWayPlacingDecimalOdds(mapper: (BigDecimal) -> BigDecimal?): BigDecimal? {
        val denominator = eachWayDenominator ?: return null
        val price = decimal ?: return null
        if (denominator.signum() <= 0) return null
        val placeOdds = (price - BigDecimal.ONE).divide(BigDecimal(denominator), MathContext.DECIMAL64) + BigDecimal.ONE
        return mapper(placeOdds)
    }

    companion object {
        private const val NA = "N/A"

        /** Every leg is priced best odds guaranteed; false for no legs. */
        fun isMultipleBOG(odds: List<Odd>?): Boolean =
            !odds.isNullOrEmpty() && odds.all { it.priceType == PriceType.BOG }

        /** Every leg has each-way terms; false for no legs. */
        fun isMultipleEachway(odds: List<Odd>?): Boolean =
            !odds.isNullOrEmpty() && odds.all { it.isEachway }
    }
}
