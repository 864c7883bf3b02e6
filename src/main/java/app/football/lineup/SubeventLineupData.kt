/*
 * Groups a subevent's player profiles with optional badges, and builds a stats total from only the
 * profiles whose stats are non-null.
 */
package app.football.lineup

class SubeventLineupData(val subeventId: Long,
                         val playerProfiles: List<FootballPlayerProfile>,
                         val homeTeamBadge : String? = "",
                         val awayTeamBadge : String? = "") {

    val allPlayerStats = PlayerStatsTotals(playerProfiles.mapNotNull { it.stats })

    /**
     * The list is rebuilt on every call and keeps the profiles whose isSubstitution is false.
     */
    fun getPlayerProfilesWithoutSubs() = playerProfiles.filterNot { it.isSubstitution }
}
