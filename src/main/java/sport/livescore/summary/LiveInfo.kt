/*
 * Groups a match's venue, participants and live summary, any of which may be absent.
 */
package sport.livescore.summary

import football.match.team.Participants

data class LiveInfo(val venueName: String?,
                    val participants: Participants?,
                    val liveSummary: LiveSummary?)
