/*
 * Groups open and closed placed bets with an open count; each may be null.
 */
package app.bet.channel

class BetsSummary(
  val open: List<PlacedBet>?,
  val closed: List<PlacedBet>?,
  val openBetsCount: Int?
)
