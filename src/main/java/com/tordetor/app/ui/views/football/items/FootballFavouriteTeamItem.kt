/*
 * Pairs an optional Team with a mutable isSelected flag, which defaults to null and false.
 */
package com.tordetor.app.ui.views.football.items

import app.league.model.Team

data class FootballFavouriteTeamItem(
    val team: Team? = null,
    var isSelected: Boolean = false
)
