package com.tordetor.app.ui.views.sports.football

import com.tordetor.app.ui.views.football.items.FootballFavouriteLeagueItem

object FootballLeagueListUtils {

    /** The leagues page offers to go on once at least one league is picked. */
    fun shouldShowProgressButton(leagues: List<FootballFavouriteLeagueItem>): Boolean =
        leagues.any { it.isSelected }
}
