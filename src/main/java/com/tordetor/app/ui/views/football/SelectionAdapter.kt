package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import app.image.loader.ImageLoader
import app.league.model.Team
import com.tordetor.app.ui.views.football.items.FootballFavouriteTeamItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.football_favourite_team.*

public class SelectionAdapter(
    private val imageService: ImageLoader,
    // Called with the selected count, the team and whether it is now selected
    private val onTeamSelected: (count: Int, team: Team?, isSelected: Boolean) -> Unit,
) : ListAdapter<FootballFavouriteTeamItem, SelectionAdapter.TeamViewHolder>(
    FavouriteTeamDiffCallback()
) {

    // Only items flagged selected, in list order; empty when none are.
    public fun getSelectedTeams(): List<FootballFavouriteTeamItem> = currentList.filter { it.isSelected }

    override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.football_favourite_team, parent, false)
        return TeamViewHolder(view)
    }

    public inner class TeamViewHolder(public override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        public fun bind(item: FootballFavouriteTeamItem) {
            title_text.text = item.team?.name

            teams_favourite_tick.setOnCheckedChangeListener(null) // Detach first so setting isChecked below does not fire the listener
            teams_favourite_tick.isChecked = item.isSelected // Restore existing selected state by checking value from wrapper item

            // No load is requested when team or logoUrl is null; the image is cleared instead.
            item.team?.logoUrl?.let { imageService.loadUrl(it, image_view) } ?: image_view.setImageDrawable(null)

            // Captures this item; each rebind replaces the listener, so a recycled row reports its
            // current item.
            teams_favourite_tick.setOnCheckedChangeListener { _, isChecked ->
                item.isSelected = isChecked // Update item model to selected state

                // Counted after the flag is set on the same instance held in currentList, so
                // unticking one of three selected reports 2.
                val selectedCount = currentList.count { it.isSelected}
                onTeamSelected(selectedCount, item.team, isChecked) // Report the changed selection state
            }
        }
    }
}
