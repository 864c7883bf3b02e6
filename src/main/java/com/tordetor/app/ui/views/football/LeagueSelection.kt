/*
 * True when at least one league item is selected; an empty list gives false.
 */
package com.tordetor.app.ui.views.football

import com.tordetor.app.ui.views.football.items.FootballFavouriteLeagueItem

public fun List<FootballFavouriteLeagueItem>.hasItemsSelected(): Boolean = count { it.isSelected } > 0
