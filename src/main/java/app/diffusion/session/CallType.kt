/*
 * Identifies which kind of live data a session is opened for.
 */
package app.diffusion.session

enum class CallType {
  BOOKMAKER_ODDS,
  LIVE_SUBEVENT,
  LIVE_MATCH_STATS
}
