/*
 * Holds a team's league position, win, draw and loss counts, and goal averages as text.
 */
package app.data.matchstats

class TeamStandings(
    val leaguePosition: Int?,
    val won: Int?,
    val lost: Int?,
    val drawn: Int?,
    val avgGoalsScoredPerMatch: String,
    val avgGoalsConcededPerMatch: String
)
