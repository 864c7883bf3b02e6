/*
 * Holds one player's match statistics as plain integer counts in an immutable data class; nothing
 * here computes or cross-checks fields, so a rate such as passAccuracy is stored as given rather
 * than derived from accuratePasses and totalPasses.
 */
package app.football.lineup

/**
 * Every field defaults to zero, so callers may name only the stats they have; copy and equality
 * come from the data class.
 */
data class PlayerStats(
    val accurateForwardZonePasses: Int = 0,
    val accurateKeeperThrows: Int = 0,
    val aerialWon: Int = 0,
    val attInboxGoal: Int = 0,
    val divingSaves: Int = 0,
    val duelWon: Int = 0,
    val forwardZonePasses: Int = 0,
    val fouls: Int = 0,
    val goals: Int = 0,
    val interceptions: Int = 0,
    val keeperThrows: Int = 0,
    val minutesPlayed: Int = 0,
    val passAccuracy: Int = 0,
    val saves: Int = 0,
    val successfulDistribution: Int = 0,
    val successfulFinalThirdPasses: Int = 0,
    val successfulOpenPlayPass: Int = 0,
    val totalAttackAssist: Int = 0,
    val totalClearance: Int = 0,
    val totalOffside: Int = 0,
    val totalPasses: Int = 0,
    val totalTackles: Int = 0,
    val totalShots: Int = 0,
    val possessionsLost: Int = 0,
    val shotsSavedFromInsideTheBox: Int = 0,
    val shotsSavedFromOutsideTheBox: Int = 0,
    val accuratePasses: Int = 0,
    val touches: Int = 0,
    val touchesInOppositeBox: Int = 0,
    val unsuccessfulDistribution: Int = 0
)
