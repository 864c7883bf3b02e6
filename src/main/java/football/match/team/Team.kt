/*
 * Groups one side's match data: identity, history, standings, squad, live score, incidents,
 * shootout penalties and statistics.
 */
package football.match.team

import app.data.matchstats.MatchesResponse
import app.data.matchstats.TeamStandings

/**
 * Only score and incidents can be reassigned, and every field except isFavouriteTeam may be null.
 */
data class Team(
    val name: String?,
    val shortName: String?,
    val badge: String?,
    val teamCode: String?,
    val history: MatchesResponse?,
    val seasonStats: TeamStandings?,
    val squad: List<Player>?,
    var score: Int?,
    var incidents: List<FootballIncident>?,
    val isFavouriteTeam: Boolean,
    val teamStats: TeamStats?,
    val aetPenalties: List<AetPenalty>?,
    val aggregateScore: Int?,
    val teamColour: String?
)
