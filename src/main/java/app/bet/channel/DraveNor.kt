/*
 * Gson-mapped data classes for a JSON reply. The top level holds an error block, several status
 * and wallet strings, and an optional details object. The details hold a bet count, a more-results
 * flag and a list of bets, and each bet holds a list of per-selection entries. Nothing here
 * validates or converts values, so callers must check nulls and parse the string amounts
 * themselves.
 */
package app.bet.channel

import com.google.gson.annotations.SerializedName
import sport.livescore.summary.BetOutcome

/**
 * Gson builds these classes by reflection rather than through the constructor, so a key missing
 * from the JSON leaves even a non-null property null. Only draveNor is declared as possibly
 * absent.
 */
data class DraveNor(
    @SerializedName("errorResponse")
    val errorResponse: ErrorResponse,
    @SerializedName("ocJalvedor")
    val ocJalvedor: String,
    @SerializedName("ocCustomerWallet")
    val ocCustomerWallet: String,
    @SerializedName("serverResponse")
    val serverResponse: String,
    @SerializedName("bookmakerStatus")
    val bookmakerStatus: String,
    @SerializedName("draveNor")
    val draveNor: DraveNorDetails?
) {
    data class ErrorResponse(
        val errorDescription: String,
        val errorCode: String
    )

    /**
     * totalBetCount and hasMore are taken as sent. They are never checked against bets.size. A
     * missing totalBetCount reads as 0 and a missing hasMore as false, because these are JVM
     * primitive fields left at their defaults.
     */
    data class DraveNorDetails(
        @SerializedName("totalBetCount")
        val totalBetCount: Int,
        @SerializedName("hasMore")
        val hasMore: Boolean,
        @SerializedName("bets")
        val bets: List<MyBet>
    )

    /**
     * Stakes, returns and odds stay as strings, so any arithmetic needs parsing first. eachWay is
     * a nullable Boolean here, so a missing key gives null, but freeBet and settled are primitives
     * and a missing key reads as false.
     */
    data class MyBet(
        @SerializedName("betType")
        val betType: String,
        @SerializedName("receipt")
        val receipt: String?,
        @SerializedName("bookie")
        val bookie: String,
        @SerializedName("placedAt")
        val placedAt: String,
        @SerializedName("totalBetStake")
        val totalBetStake: String,
        @SerializedName("returns")
        val returns: String,
        @SerializedName("stakePerLine")
        val stakePerLine: String,
        @SerializedName("settled")
        val settled: Boolean,
        @SerializedName("result")
        val result: BetOutcome,
        @SerializedName("numberOfLines")
        val numberOfLines: Int,
        @SerializedName("currencyCode")
        val currencyCode: String,
        @SerializedName("betDetails")
        val betDetails: List<BetDetails>,
        @SerializedName("eachWay")
        val eachWay: Boolean?,
        @SerializedName("freeBet")
        val freeBet: Boolean,
        @SerializedName("cashoutValue")
        val cashoutValue: String?,
        @SerializedName("oddsDecimal")
        val oddsDecimal: String?,
        @SerializedName("jalvedorId")
        val jalvedorId: String?,
        @SerializedName("potentialWinnings")
        val potentialWinnings: String?,
        @SerializedName("odds")
        val odds: String?,
        @SerializedName("cashedOut")
        val cashedOut: String?
    )

    /**
     * One entry of MyBet.betDetails. Odds come as two strings, odds and oddsDecimal. eachWay is
     * non-null here, unlike in MyBet, so a missing key reads as false rather than null.
     */
    data class BetDetails(
        @SerializedName("betName")
        val betName: String,
        @SerializedName("marketName")
        val marketName: String,
        @SerializedName("subeventName")
        val subeventName: String,
        @SerializedName("eventName")
        val eventName: String,
        @SerializedName("categoryName")
        val categoryName: String,
        @SerializedName("odds")
        val odds: String,
        @SerializedName("oddsDecimal")
        val oddsDecimal: String,
        @SerializedName("priceType")
        val priceType: String,
        @SerializedName("handicap")
        val handicap: String,
        @SerializedName("eachWay")
        val eachWay: Boolean,
        @SerializedName("eachWayTerms")
        val eachWayTerms: String,
        @SerializedName("result")
        val result: BetOutcome,
        @SerializedName("settled")
        val settled: Boolean,
        @SerializedName("inRunning")
        val inRunning: Boolean,
        @SerializedName("betId")
        val betId: String?,
        @SerializedName("startTime")
        val startTime: String?,
        @SerializedName("subeventId")
        val subeventId: String?,
        @SerializedName("status")
        val status: String?
    )
}
