package app.model

import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * One page of a bet search (boosts, request-a-bets): the bets, how many match in all, and the
 * bookmakers and price range of the matches.
 */
data class BetsSearchInfo(
    val bets: List<Bet>?,
    val totalNumberOfBets: Int,
    val offset: Int,
    val size: Int,
    val availableBookieCodes: List<String>?,
    val minOddsDecimal: Double?,
    val maxOddsDecimal: Double?,
    val minOddsFractional: String?,
    val maxOddsFractional: String?
)
