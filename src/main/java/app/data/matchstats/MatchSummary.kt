/*
 * Holds one match's result with home and away scores, names and badges; only the result and short
 * names are non-null.
 */
package app.data.matchstats

class MatchSummary(
    val result: String,
    val homeTeam: Boolean?,
    val homeTeamScore: Int?,
    val homeTeamName: String?,
    val homeTeamShortName: String,
    val homeTeamBadge: String?,
    val awayTeamScore: Int?,
    val awayTeamShortName: String,
    val awayTeamName: String?,
    val awayTeamBadge: String?
)
