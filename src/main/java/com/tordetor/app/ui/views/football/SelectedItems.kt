package com.tordetor.app.ui.views.football

import com.tordetor.app.ui.views.football.items.FootballFavouriteTeamItem

/** Whether any team of the list is picked. */
fun List<FootballFavouriteTeamItem>.hasSelectedItems(): Boolean = any { it.isSelected }
