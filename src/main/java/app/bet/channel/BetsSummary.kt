package app.bet.channel

/**
 * Every field is nullable, so callers must treat a missing list apart from an empty one.
 */
class BetsSummary(
  val open: List<Bet2>?,
  val closed: List<Bet2>?,
  val openBetsCount: Int?
)
