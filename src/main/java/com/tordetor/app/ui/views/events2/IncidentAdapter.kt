/*
 * Shows the football incidents of one side of a match as RecyclerView rows, with the side fixed by
 * teamType when the adapter is built. onCreateViewHolder inflates the left or right row layout.
 * Each new holder then records the text colours and card visibility that the fresh layout starts
 * with. onBindViewHolder writes the player and the joined minutes, then either paints the row red
 * for a red card or puts back those recorded defaults. The restore step matters because
 * RecyclerView reuses holders, and a row that once showed a red card could otherwise keep its red
 * styling.
 */
package com.tordetor.app.ui.views.events2

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.football.lineup.TeamType
import com.tordetor.app.R
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.football.items.FootballIncidentItem
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import football.match.team.IncidentType

/**
 * teamType decides which layout and which view ids every method uses, so a single adapter instance
 * only ever fills home or away rows, never both.
 */
class IncidentAdapter(
    private val items: List<FootballIncidentItem>,
    private val teamType: TeamType,
    private val resourceUtils: AndroidResourceProvider
) : RecyclerView.Adapter<IncidentAdapter.IncidentViewHolder>() {

    override fun onBindViewHolder(holder: IncidentViewHolder, position: Int) {
        val item = items[position]
        // The "%1s" width of one leaves any non-empty player text unchanged.
        val player = String.format("%1s", item.player)
        // Joins the minutes with single spaces, each right-aligned to width two and followed by an
        // apostrophe; for example, times 5 and 45 become " 5' 45'". With no times the text is
        // empty.
        val times = item.times.fold(StringBuilder()) { sb, time ->
            if (sb.isNotEmpty()) sb.append(" ")
            sb.append(String.format("%2s'", time))
        }
        if (teamType == TeamType.HOME) {
            holder.itemView.findViewById<AppRegularTextView>(R.id.incident_home_player)?.text = player
            holder.itemView.findViewById<AppRegularTextView>(R.id.incident_home_times)?.text = times
            // Red cards recolour both texts and reveal the card icon. Other incident types restore
            // the colours and icon visibility the row was inflated with.
            if (item.type == IncidentType.RED_CARD) {
                val color = resourceUtils.getColor(R.color.tomatoRed)
                holder.itemView.findViewById<AppRegularTextView>(R.id.incident_home_player)?.setTextColor(color)
                holder.itemView.findViewById<AppRegularTextView>(R.id.incident_home_times)?.setTextColor(color)
                holder.itemView.findViewById<View>(R.id.incident_home_red_card)?.show()
            } else {
                holder.playerColors?.let { holder.itemView.findViewById<AppRegularTextView>(R.id.incident_home_player)?.setTextColor(it) }
                holder.timesColors?.let { holder.itemView.findViewById<AppRegularTextView>(R.id.incident_home_times)?.setTextColor(it) }
                holder.cardVisibility?.let { holder.itemView.findViewById<View>(R.id.incident_home_red_card)?.visibility = it }
            }
        } else {
            // This branch mirrors the home branch with the away ids, so a change to one side needs
            // the same change on the other.
            holder.itemView.findViewById<AppRegularTextView>(R.id.incident_away_player)?.text = player
            holder.itemView.findViewById<AppRegularTextView>(R.id.incident_away_times)?.text = times
            if (item.type == IncidentType.RED_CARD) {
                val color = resourceUtils.getColor(R.color.tomatoRed)
                holder.itemView.findViewById<AppRegularTextView>(R.id.incident_away_player)?.setTextColor(color)
                holder.itemView.findViewById<AppRegularTextView>(R.id.incident_away_times)?.setTextColor(color)
                holder.itemView.findViewById<View>(R.id.incident_away_red_card)?.show()
            } else {
                holder.playerColors?.let { holder.itemView.findViewById<AppRegularTextView>(R.id.incident_away_player)?.setTextColor(it) }
                holder.timesColors?.let { holder.itemView.findViewById<AppRegularTextView>(R.id.incident_away_times)?.setTextColor(it) }
                holder.cardVisibility?.let { holder.itemView.findViewById<View>(R.id.incident_away_red_card)?.visibility = it }
            }
        }
    }

    /**
     * The layout must match the ids used in onBindViewHolder and in the holder, since both pick
     * home or away ids from the same teamType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncidentViewHolder {
        val layout = if (teamType == TeamType.HOME)
            R.layout.football_incident_item_left
        else
            R.layout.football_incident_item_right

        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
        return IncidentViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Being inner, the holder reads the adapter's teamType. Its fields are read once, when the
     * holder is built and before any bind, so they keep the layout's inflated defaults. A field is
     * null when its view is missing, and the matching restore in onBindViewHolder is then skipped.
     */
    inner class IncidentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val playerColors: ColorStateList? = itemView.findViewById<AppRegularTextView>(
            if (teamType == TeamType.HOME) R.id.incident_home_player else R.id.incident_away_player)?.textColors
        val timesColors: ColorStateList? = itemView.findViewById<AppRegularTextView>(
            if (teamType == TeamType.HOME) R.id.incident_home_times else R.id.incident_away_times)?.textColors
        val cardVisibility: Int? = itemView.findViewById<View>(
            if (teamType == TeamType.HOME) R.id.incident_home_red_card else R.id.incident_away_red_card)?.visibility
    }
}
