/*
 * Builds the "error_load_inline" event for an inline warning. The event is labelled with the
 * ErrorCode name and carries the shared dimensions unchanged.
 */
package app.analytics.events

import app.jalvedor.accumulator.JalvedorPayload
import app.jalvedor.accumulator.ErrorCode
import app.text.event.AnalyticsEvent

class InlineBetWarning(bookieCode: String?,
                    warning: JalvedorPayload.Warning,
                    betType: String,
                    sport: String?) :
      BetWarning(bookieCode, warning, betType, sport) {
  override fun buildEvent(): AnalyticsEvent {
    val event = AnalyticsEvent("error_load_inline", ErrorCode.from(warning.code).name)
    event.addDimensions(this.toParameters())
    return event
  }
}
