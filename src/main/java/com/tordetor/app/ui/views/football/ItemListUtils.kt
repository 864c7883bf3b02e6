/*
 * True when at least one team item is selected; an empty list gives false.
 */
package com.tordetor.app.ui.views.football

import com.tordetor.app.ui.views.football.items.FootballFavouriteTeamItem

public fun List<FootballFavouriteTeamItem>.hasItemsSelected(): Boolean = count { it.isSelected } > 0
