package football.match.team

/**
 * Participants - this class provides informations about teams participating in the match
 * @param homeTeam object with detailed information about first team
 * @param awayTeam object with detailed information about second team
 */

data class Participants(
    val homeTeam: Team?,
    val awayTeam: Team?
) {
    /**
     * gets score as a string
     */
    fun getScore(): String? {
        // Returns null unless both scores are present; home 2 and away 1 give "2-1". getHomeScore
        // and getAwayScore instead return the text "null" when a team or score is missing.
        return if (homeTeam?.score == null || awayTeam?.score == null) null
        else "${homeTeam.score}-${awayTeam.score}"
    }

    /**
     * gets away team score
     */
    fun getAwayScore(): String = awayTeam?.score.toString()

    /**
     * gets home team score
     */
    fun getHomeScore(): String = homeTeam?.score.toString()

    /**
     * gets score as a string
     */
    fun getScoreNoTeams(): String? {
        // Gives the same result as getScore.
        return if (homeTeam?.score == null || awayTeam?.score == null) null
        else "${homeTeam.score}-${awayTeam.score}"

    }
}
