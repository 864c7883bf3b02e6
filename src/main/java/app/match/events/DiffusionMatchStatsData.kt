/*
 * Holds one subevent's match statistics and converts them into TeamStats for the home and away
 * sides. The companion object recognises, builds and parses the OC/subevent_<id>/opta/MATCH_STATS
 * topic path carrying this data.
 */
package app.match.events

import com.tordetor.app.common.view.RaceCardNumberFormatter
import football.match.team.TeamStats

data class DiffusionMatchStatsData(
    var subeventID: Long,
    val matchStats: DiffusionMatchStats
) {

    /**
     * Built afresh on every read; each missing count defaults to 0, and a missing possession
     * percentage to the string "0".
     */
    val homeTeamStats: TeamStats
        get() = TeamStats(
            matchStats.homeTeamStats.totalAttacks?.toInt() ?: 0,
            matchStats.homeTeamStats.finalThirdEntries?.toInt() ?: 0,
            matchStats.homeTeamStats.possessionPercentage ?: "0",
            matchStats.homeTeamStats.totalRedCard?.toInt() ?: 0,
            matchStats.homeTeamStats.ontargetScoringAtt?.toInt() ?: 0,
            matchStats.homeTeamStats.totalShots?.toInt() ?: 0,
            matchStats.homeTeamStats.wonCorners?.toInt() ?: 0,
            matchStats.homeTeamStats.totalYellowCard?.toInt() ?: 0,
        )

    val awayTeamStats: TeamStats
        get() = TeamStats(
            matchStats.awayTeamStats.totalAttacks?.toInt() ?: 0,
            matchStats.awayTeamStats.finalThirdEntries?.toInt() ?: 0,
            matchStats.awayTeamStats.possessionPercentage ?: "0",
            matchStats.awayTeamStats.totalRedCard?.toInt() ?: 0,
            matchStats.awayTeamStats.ontargetScoringAtt?.toInt() ?: 0,
            matchStats.awayTeamStats.totalShots?.toInt() ?: 0,
            matchStats.awayTeamStats.wonCorners?.toInt() ?: 0,
            matchStats.awayTeamStats.totalYellowCard?.toInt() ?: 0,
        )

    companion object {

        // The whole topic must match and .+ needs at least one id character, so
        // "OC/subevent_42/opta/MATCH_STATS" matches but "OC/subevent_/opta/MATCH_STATS" does not.
        fun matchesPath(topic: String) = topic.matches(Regex("OC/subevent_.+/opta/MATCH_STATS"))

        fun path(subeventId: String) = "?OC/subevent_$subeventId/opta/MATCH_STATS"

        // Removes the prefix, then the suffix, with RaceCardNumberFormatter.remove and parses the
        // remainder with toLong, which throws NumberFormatException if it is not a whole number.
        fun getSubEventId(path: String) = RaceCardNumberFormatter.remove(
            RaceCardNumberFormatter.remove(path, "OC/subevent_"),
            "/opta/MATCH_STATS"
        ).toLong()

    }

}
