package app.bet.channel

import app.betting.Broadcast
import app.betting.OfferType
import sport.livescore.summary.BetOutcome
import sport.livescore.summary.LiveInfo

/**
 * One entry of PlacedBet.betDetails. Odds are kept as display strings, and oddsDecimal, eachWay,
 * settled and the live fields may be null, so readers need fallbacks.
 */
class BetDetail(
  val betId: Long,
  val betName: String,
  val marketName: String,
  val subeventName: String,
  val subeventId: Long,
  val subeventType: OfferType?,
  val startTime: String?,
  val eventName: String,
  val categoryName: String,
  val categoryId: Long?,
  val categoryGroupId: Long?,
  val odds: String,
  val oddsDecimal: String?,
  val priceType: String,
  val handicap: String,
  val eachWay: Boolean?,
  val result: BetOutcome?,
  val settled: Boolean?,
  val inRunning: Boolean?,
  val broadcast: Broadcast?,
  val displayInfo: BetLabel?,
  val hasLiveInfo: Boolean?,
  val liveInfo: LiveInfo?,
  val eventLogo: String,
  val status: String?,
  val eachWayTerms: String?,
)
