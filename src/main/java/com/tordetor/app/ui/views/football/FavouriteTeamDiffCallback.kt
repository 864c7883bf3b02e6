package com.tordetor.app.ui.views.football

import androidx.recyclerview.widget.DiffUtil
import com.tordetor.app.ui.views.football.items.FootballFavouriteTeamItem

internal class FavouriteTeamDiffCallback: DiffUtil.ItemCallback<FootballFavouriteTeamItem>() {
    override fun areContentsTheSame(oldItem: FootballFavouriteTeamItem, newItem: FootballFavouriteTeamItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: FootballFavouriteTeamItem, newItem: FootballFavouriteTeamItem): Boolean {
        // Compares only the team name. Two items with null teams match on
        // the name.
        return newItem.team?.name == oldItem.team?.name
    }

}
