package com.tordetor.app.ui.views.football

import androidx.recyclerview.widget.DiffUtil
import com.tordetor.app.ui.views.football.items.FootballFavouriteLeagueItem

/**
 * Two items match as the same item when the league names and the selection flag are equal, including when
 * both league names are null; other fields are ignored.
 */
class FootballContentDiffCallback : DiffUtil.ItemCallback<FootballFavouriteLeagueItem>() {
    override fun areContentsTheSame(oldItem: FootballFavouriteLeagueItem, newItem: FootballFavouriteLeagueItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: FootballFavouriteLeagueItem, newItem: FootballFavouriteLeagueItem): Boolean {
        return newItem.league?.name == oldItem.league?.name &&
                newItem.isSelected == oldItem.isSelected
    }
}
