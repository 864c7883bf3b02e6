/*
 * Holds one team's match statistics as counts, with possession kept as a string.
 */
package football.match.team

data class TeamStats(
    val allAttacks: Int,
    val dangerousAttacks: Int,
    val possessionPercentage: String,
    val redCards: Int,
    val shotsOnTarget: Int,
    val totalShots: Int,
    val wonCorners: Int,
    val yellowCards: Int
)
