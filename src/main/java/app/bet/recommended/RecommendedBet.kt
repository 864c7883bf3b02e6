/*
 * Models a recommended bet as bet-wide summary values plus a private list of per-bookie details.
 * getBetDetails picks the detail whose bookie equals bestOddsBookie and writes the bet-level
 * stake, currency and bookie into it. updateBetDetails returns a copy whose detail list holds one
 * entry built from a Bet response, filling gaps from the first old detail. The banner model is
 * derived from the two bookmaker availability fields.
 */
package app.bet.recommended

import app.betting.OfferType
import app.model.EdgeCaseBanner
import app.model.EdgeCaseBannerMapper
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.math.BigDecimal

data class RecommendedBet(
    val priority: Int?,
    val id: Long,
    val betType: OfferType?,
    val suggestedStake: String,
    val currencyCode: String,
    val bestTotalOdds: String,
    val bestOddsBookie: String,
    val numClicks: Int,
    private val betDetails: List<BetDetail>,
    val hasOddsForUserBookmakers: Boolean?,
    val availableBookmakers: List<String>?,
) {
    /**
     * Recomputed on each read, so it always follows the two bookmaker fields; as a body property
     * it takes no part in equals, hashCode or copy.
     */
    val edgeCaseBannerDomainModel: EdgeCaseBanner?
        get() = EdgeCaseBannerMapper.transform(
            hasOddsForUserBookmakers,
            availableBookmakers,
        )

    /** Returns the detail of the best-odds bookie, filled with this bet's stake, currency and bookie. */
    fun getBetDetails(): BetDetail? =
        betDetails.find { it.bookie == bestOddsBookie }?.apply {
            // apply mutates the matched instance inside betDetails itself, so later reads of the
            // list see these values, and any stake or currency set by updateBetDetails is
            // replaced; with details for bookies "A" and "B" and bestOddsBookie "C", find yields
            // null and nothing is written.
            suggestedStake = this@RecommendedBet.suggestedStake
            currency = this@RecommendedBet.currencyCode
            bestOddsBookie = this@RecommendedBet.bestOddsBookie
        }

    companion object {
        /** Rebuilds the bet with a single detail from [bet]; missing values come from the first existing detail. */
        fun updateBetDetails(bet: Bet, recommendedBet: RecommendedBet): RecommendedBet {
            // Every fallback reads the first old detail, not the one matching bestOddsBookie; if
            // the old list is empty, strings become empty, odds become zero and flags become
            // false.
            val betDetails = listOf(
                BetDetail(
                    betId = bet.betId,
                    betName = bet.betName ?: recommendedBet.betDetails.firstOrNull()?.betName ?: "",
                    startTime = bet.startTime,
                    categoryName = bet.categoryGroupName ?: recommendedBet.betDetails.firstOrNull()?.categoryName ?: "",
                    categoryId = bet.categoryId,
                    categoryGroupId = bet.categoryGroupId,
                    categoryLogo = recommendedBet.betDetails.firstOrNull()?.categoryLogo ?: "",
                    subeventId = bet.subeventId,
                    subeventName = bet.subeventName,
                    marketId = bet.marketId,
                    marketName = bet.marketName,
                    bestOddsDecimal = bet.bestOddsDecimal
                        ?: recommendedBet.betDetails.firstOrNull()?.bestOddsDecimal
                        ?: BigDecimal.valueOf(0),
                    bestOddsFractional = bet.bestOddsFractional
                        ?: recommendedBet.betDetails.firstOrNull()?.bestOddsFractional
                        ?: 0.toString(),
                    bookie = recommendedBet.betDetails.firstOrNull()?.bookie ?: "",
                    suggestedStake = bet.suggestedStake,
                    currency = bet.currency,
                    bestOddsBookie = bet.bestOddsBookies ?: recommendedBet.betDetails.firstOrNull()?.bestOddsBookie ?: "",
                    silksIconUrl = recommendedBet.betDetails.firstOrNull()?.silksIconUrl ?: "",
                    expired = recommendedBet.betDetails.firstOrNull()?.expired ?: false,
                    eachWay = recommendedBet.betDetails.firstOrNull()?.eachWay ?: false,
                ),
            )
            // Only betDetails changes. Its bookie comes from the first old detail while
            // bestOddsBookie is copied, so getBetDetails on the result finds a detail only when
            // those two match.
            return RecommendedBet(
                priority = recommendedBet.priority,
                id = recommendedBet.id,
                betType = recommendedBet.betType,
                suggestedStake = recommendedBet.suggestedStake,
                currencyCode = recommendedBet.currencyCode,
                bestTotalOdds = recommendedBet.bestTotalOdds,
                bestOddsBookie = recommendedBet.bestOddsBookie,
                numClicks = recommendedBet.numClicks,
                betDetails = betDetails,
                hasOddsForUserBookmakers = recommendedBet.hasOddsForUserBookmakers,
                availableBookmakers = recommendedBet.availableBookmakers,
            )
        }
    }
}
