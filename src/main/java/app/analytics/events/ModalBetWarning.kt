/*
 * Builds the "error_load" event for a modal warning, labelled with the ErrorCode name.
 */
package app.analytics.events

import app.jalvedor.accumulator.JalvedorPayload
import app.jalvedor.accumulator.ErrorCode
import app.text.event.AnalyticsEvent

class ModalBetWarning(bookieCode: String?,
                       warning: JalvedorPayload.Warning,
                       betType: String,
                       sport: String?) :
      BetWarning(bookieCode, warning, betType, sport) {

  override fun buildEvent(): AnalyticsEvent {
    // Its dimensions match the inline event; only the event name differs.
    val event = AnalyticsEvent("error_load", ErrorCode.from(warning.code).name)
    event.addDimensions(this.toParameters())
    return event
  }

}
