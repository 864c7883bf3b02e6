/*
 * Carries one bookmaker price for a bet along with its best-odds snapshot. Its companion builds
 * and recognises the topic strings for the bookmaker and non-runner feeds.
 */
package f.d.b.x0.odds

import android.text.TextUtils
import java.math.BigDecimal
import java.math.BigInteger

class BetOdds(val betName: String, val ocBetId: Long, val priceType: String, val bookmakerBetId: Long, val marketId: Long, val categoryGroupId: Long, val bookieCode: String, val odds: String, val oddsDig: BigDecimal, val firstOddsDig: BigDecimal, val firstOddsDigAus: BigDecimal, val handicapDig: BigDecimal?, val failed: Int, val nonRunner: Int, val selectionId: String, val eachWayPlaces: Int, eachWayDenominator: BigInteger, val repubBestOddsMap: BestOddsHolder, val messageTime: String, val mappingStrategy: String) {
    class BestOdds(val lastUpdated: String, val updateVersion: Int, val bestOddsPrice: BigDecimal, val bestOddsFractional: String, val bestOddsSportsbook: List<String?>, val bestOddsPriceExchangeNoCommission: BigDecimal, val bestOddsExchangeNoCommission: List<String?>, val bestOddsPriceExchange: BigDecimal, val bestOddsExchange: List<String?>)
    class BestOddsHolder(val BH: BestOdds)

    companion object {
        fun matchesPath(topic: String): Boolean {
            // The whole topic must match, which means it starts with OC/ and has at least one
            // character before bookmaker or non_runner. For example, OC/market_1/bet_2/non_runner
            // matches.
            return Regex("OC/(.+bookmaker|.+non_runner).*").matches(topic)
        }

        // Topic pattern covering the given markets and bets for the non-runner and bookmaker feeds
        fun path(bets: MutableCollection<String>, markets: MutableCollection<String>, bookieCodes: String): String {
            // For example, markets [1, 2], bets [5] and bookieCodes "a|b" give
            // ?OC/market_(1|2)/bet_(5)/(non_runner|bookmaker_(a|b)). bookieCodes goes in
            // unchanged.
            return "?OC/market_(${TextUtils.join("|", markets)})/bet_(${TextUtils.join("|", bets)})/(non_runner|bookmaker_($bookieCodes))"
        }
    }

    /**
     * A bet counts as suspended only when failed is exactly 1.
     */
    val isSuspended: Boolean
        get() = failed == 1

    // A zero denominator is reported as no denominator
    val eachWayDenominator: BigInteger? = eachWayDenominator
        get() = if (field == BigInteger.ZERO) null else field
}
