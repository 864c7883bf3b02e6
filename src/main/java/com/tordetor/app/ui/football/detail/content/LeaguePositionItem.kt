/*
 * League table row holding a team's name and its position formatted as an ordinal.
 */
package com.tordetor.app.ui.football.detail.content

import com.tordetor.app.ui.racing.content.OrdinalFormatter
import football.match.team.Team

internal class LeaguePositionItem constructor(team: Team, val highlighted: Boolean) :
        ContentItem(ContentType.LEAGUE_POSITION) {

    val teamName: String
    var leaguePosition: String? = null
        private set

    init {
        // A missing name becomes an empty string, so teamName is non-null.
        teamName = team.name ?: ""
        // Without season stats or a position, leaguePosition stays null.
        if (team.seasonStats?.leaguePosition != null) {
            leaguePosition = formatOrdinal(team.seasonStats?.leaguePosition)
        }
    }

    private fun formatOrdinal(number: Number?): String? {
        return if (number == null) {
            null
        } else OrdinalFormatter.formatOrdinal("{0,ordinal}", number)
    }
}
