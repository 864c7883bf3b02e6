/*
 * Pairs a match status with a football incident and an optional period start time; toString shows
 * all three.
 */
package app.match.events

import football.match.team.FootballIncident
import sport.livescore.summary.MatchStatus

class LiveEvent(
    val liveMatchStatus: MatchStatus,
    val incident: FootballIncident,
    val periodStartTime: String?
) {
    override fun toString(): String {
        return "LiveEvent(liveMatchStatus=$liveMatchStatus, incident=$incident, periodStartTime=$periodStartTime)"
    }
}
