/*
 * Builds the "error_price_change" event for price-change warnings. To the shared dimensions it
 * adds the odds format and both the fractional and decimal odds.
 */
package app.analytics.events

import app.jalvedor.accumulator.JalvedorPayload
import app.jalvedor.accumulator.ErrorCode
import app.text.event.AnalyticsEvent

class PriceChangeBetWarning(bookieCode: String?,
                            warning: JalvedorPayload.Warning,
                            betType: String,
                            sport: String?,
                            private val oddsFormat: String,
                            private val decimalOdds: String?,
                            private val fractionalOdds: String?) :
      BetWarning(bookieCode, warning, betType, sport) {

  override fun buildEvent(): AnalyticsEvent {
    val event = AnalyticsEvent("error_price_change", ErrorCode.from(warning.code).name)
    event.addDimensions(this.toParameters())
    event.addDimension("oddsFormat", oddsFormat)
    // Missing odds are sent as "unknown" instead of being dropped, unlike a null bookie or sport,
    // so this event always carries both odds dimensions.
    event.addDimension("fractionalOdds", fractionalOdds ?: "unknown")
    event.addDimension("decimalOdds", decimalOdds ?: "unknown")
    return event
  }

}
