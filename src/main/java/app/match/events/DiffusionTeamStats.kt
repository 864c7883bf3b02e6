/*
 * Holds one team's match statistics as strings; only accurateFwdZonePass cannot be null.
 */
package app.match.events

data class DiffusionTeamStats(
    val possessionPercentage: String?,
    val accurateFwdZonePass: String,
    val finalThirdEntries: String?,
    val ontargetScoringAtt: String?,
    val shotOffTarget: String?,
    val wonCorners: String?,
    val totalYellowCard: String?,
    val totalRedCard: String?,
    val totalShots: String?,
    val totalAttacks: String?
)
