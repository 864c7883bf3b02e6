/*
 * Turns a warning from a betting payload into analytics events. BetWarningFactory maps the
 * warning's code to an ErrorCode and creates one subclass for each category that code falls into.
 * Each subclass shown here builds its event from the shared dimensions that toParameters produces.
 */
package app.analytics.events

import app.jalvedor.accumulator.JalvedorPayload
import app.jalvedor.accumulator.ErrorCode
import app.text.event.AnalyticsEvent

sealed class BetWarning(
      private val bookieCode: String?,
      val warning: JalvedorPayload.Warning,
      private val betType: String,
      private val sport: String?) {

  companion object BetWarningFactory {

    fun create(bookieCode: String,
               oddsFormat: String,
               betType: String,
               warning: JalvedorPayload.Warning,
               sport: String?,
               decimalOdds: String?,
               fractionalOdds: String?): List<BetWarning> {

      val errorCode = ErrorCode.from(warning.code)

      val betWarnings = ArrayList<BetWarning>()

      // The three checks are independent, so one code can yield zero to three warnings, listed as
      // price change, inline, then modal; a code that matches none gives an empty list.
      if (errorCode.isPriceChange()) {
        betWarnings.add(PriceChangeBetWarning(bookieCode, warning, betType, sport, oddsFormat, decimalOdds, fractionalOdds))
      }

      if (errorCode.isInlineWarning()) {
        betWarnings.add(InlineBetWarning(bookieCode, warning, betType, sport))
      }

      if (errorCode.isModalWarning()) {
        betWarnings.add(ModalBetWarning(bookieCode, warning, betType, sport))
      }

      return betWarnings
    }
  }

  fun toParameters(): MutableList<AnalyticsEvent.Dimension> {
    val parameters = ArrayList<AnalyticsEvent.Dimension>()
    parameters.add(AnalyticsEvent.Dimension("betType", betType))
    // The ErrorCode is rebuilt from warning.code on each call rather than kept from the factory.
    parameters.add(AnalyticsEvent.Dimension("errorCode", ErrorCode.from(warning.code).value()))
    parameters.add(AnalyticsEvent.Dimension("errorMessage", warning.description))
    // A null bookie or sport is left out of the dimensions rather than sent as an empty value.
    bookieCode?.let { parameters.add(AnalyticsEvent.Dimension("errorBookie", it)) }
    sport?.let { parameters.add(AnalyticsEvent.Dimension("errorSport", it)) }
    return parameters
  }

  abstract fun buildEvent(): AnalyticsEvent
}
