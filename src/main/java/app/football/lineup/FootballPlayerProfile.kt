/*
 * Holds one player's lineup entry as Gson reads it, with three JSON keys renamed, and tells home
 * from away by the team string.
 */
package app.football.lineup

import com.google.gson.annotations.SerializedName

data class FootballPlayerProfile(
    @SerializedName("playerName")
    val name: String,
    @SerializedName("playerForename")
    val forename: String?,
    @SerializedName("playerSurname")
    val surname: String?,
    val squadNumber: Int,
    val position: String?,
    val team: String,
    @SerializedName("playerStats")
    val stats: PlayerStats?,
    val isCaptain: Boolean,
    val isSubstitution: Boolean) {

    /**
     * The match is exact and case-sensitive, so any other team value makes both isHome and isAway
     * false.
     */
    fun isHome() = team == "HOME"
    fun isAway() = team == "AWAY"
}
