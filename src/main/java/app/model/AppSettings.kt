/*
 * Groups the bet-update, push-notification and odds-format settings in one immutable value.
 */
package app.model

data class AppSettings(
  val receiveBetUpdates: Boolean,
  val isPushNotificationEnabled: Boolean,
  val oddsFormat: OddsFormat
)
