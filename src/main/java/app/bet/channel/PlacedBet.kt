/*
 * Holds one placed bet's amounts as strings, its per-selection BetDetail entries and its outcome,
 * and derives whether it is a single each way bet.
 */
package app.bet.channel

import sport.livescore.summary.BetOutcome
import app.model.BetType

/**
 * numberOfLines is a var, so isSingleEachWayBet is worked out again on every read; a null eachWay
 * or numberOfLines makes it false.
 */
class PlacedBet(
  val id: String,
  val jalvedorId: String?,
  val betType: String,
  val bookie: String?,
  val placedAt: String,
  val totalBetStake: String,
  val potentialWinnings: String,
  var stakePerLine: String,
  val settled: Boolean?,
  val result: BetOutcome?,
  var numberOfLines: Int?,
  val currencyCode: String,
  val betDetails: List<BetDetail>?,
  val freeBet: Boolean?,
  val eachWay: Boolean?
) {
  /**
   * True for a single each way bet placed on exactly one line
   */
  val isSingleEachWayBet: Boolean
    get() = betType == BetType.SINGLE.name && eachWay == true && numberOfLines == 1
}
