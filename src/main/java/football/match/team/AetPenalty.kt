package football.match.team

/**
 * @param playerName player name
 * @param time time of the incident
 * @param outcome outcome of the penalty
 */
data class AetPenalty(
    val playerName: String,
    val time: Int,
    val outcome: PenaltyOutcome
)
