/*
 * Pairs an optional League with a mutable isSelected flag, which defaults to null and false.
 */
package com.tordetor.app.ui.views.football.items

import app.league.model.League

data class FootballFavouriteLeagueItem(
    val league: League? = null,
    var isSelected: Boolean = false
)
