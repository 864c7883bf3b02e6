/*
 * Label text and icon URL for BetDetail.displayInfo; either may be null.
 */
package app.bet.channel

class BetLabel(
  val text: String?,
  val iconUrl: String?
)
