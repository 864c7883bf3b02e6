package com.tordetor.app.ui.views.football

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import app.image.loader.ImageLoader
import app.league.model.League
import com.tordetor.app.ui.views.football.items.FootballFavouriteLeagueItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.football_favourite_league.*

public class LeagueAdapter(
    private val imageService: ImageLoader,
    // Called with the selected count, the league and whether it is now selected
    private val onLeagueSelected: (count: Int, league: League?, isSelected: Boolean) -> Unit,
) : ListAdapter<FootballFavouriteLeagueItem, LeagueAdapter.LeagueViewHolder>(
    FootballContentDiffCallback()
) {

    // Only items flagged selected, in list order; empty when none are.
    public fun getSelectedLeagues(): List<FootballFavouriteLeagueItem> = currentList.filter { it.isSelected }

    override fun onBindViewHolder(holder: LeagueViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeagueViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.football_favourite_league, parent, false)
        return LeagueViewHolder(view)
    }

    public inner class LeagueViewHolder(public override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        public fun bind(item: FootballFavouriteLeagueItem) {
            title_text.text = item.league?.name

            leagues_filter_tick.setOnCheckedChangeListener(null) // Detach first so setting isChecked below does not fire the listener
            leagues_filter_tick.isChecked = item.isSelected // Restore existing selected state by checking value from wrapper item

            // No load is requested when league or logoUrl is null; the image is cleared instead.
            item.league?.logoUrl?.let {
                imageService.loadUrl(it, image_view)
            } ?: image_view.setImageDrawable(null)

            // Captures this item; each rebind replaces the listener, so a recycled row reports its
            // current item.
            leagues_filter_tick.setOnCheckedChangeListener { buttonView, isChecked ->
                item.isSelected = isChecked // Update item model to selected state

                // Counted after the flag is set on the same instance held in currentList, so this
                // toggle is included: two ticked plus this one gives 3.
                val selectedCount = currentList.count { it.isSelected}
                onLeagueSelected(selectedCount, item.league, isChecked) // Report the changed selection state
            }
        }
    }
}
