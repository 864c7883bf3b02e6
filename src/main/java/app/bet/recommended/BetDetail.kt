/*
 * Holds one selection of a recommended bet: its event, market, category, best odds and bookie,
 * plus display data such as logo and silks URL.
 */
package app.bet.recommended

import java.math.BigDecimal
import java.util.Date

/**
 * Stake, currency and best-odds bookie are var so RecommendedBet.getBetDetails can overwrite them
 * on the detail it returns.
 */
class BetDetail(
    val betId: Long,
    val betName: String,
    val startTime: Date?,
    val categoryName: String,
    val categoryId: Int?,
    val categoryGroupId: Int?,
    val categoryLogo: String,
    val subeventId: Long,
    val subeventName: String,
    val marketId: Long,
    val marketName: String,
    val bestOddsDecimal: BigDecimal,
    val bestOddsFractional: String,
    val bookie: String,
    var suggestedStake: String?,
    var currency: String?,
    var bestOddsBookie: String,
    val silksIconUrl: String,
    val expired: Boolean,
    val eachWay: Boolean,
)
