/*
 * Pairs the home and away DiffusionTeamStats for one match.
 */
package app.match.events

data class DiffusionMatchStats(
    val homeTeamStats: DiffusionTeamStats,
    val awayTeamStats: DiffusionTeamStats
)
