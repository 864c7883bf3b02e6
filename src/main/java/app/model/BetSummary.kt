package app.model

import java.math.BigDecimal
import java.math.BigInteger

/**
 * A price update for one bet from one bookmaker, as the bet slip response or the live feed sends
 * it, to be applied to the cached odds.
 */
data class BetSummary(
    val betId: Long?,
    val eachWayDenominator: BigInteger?,
    val eachWayPlaces: Int?,
    val decimal: BigDecimal?,
    val oddsFractional: String?,
    val priceType: PriceType,
    val isSuspended: Boolean,
    val isAvailable: Boolean
)
