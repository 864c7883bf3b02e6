/*
 * Turns a two-team lineup into rows that each pair the home and away player at one index, with a
 * substitutes header row where the substitutes begin. getItemViewType picks each row's kind from
 * the player lists, and onBindViewHolder shifts indices past the header. bindPlayerRow attaches
 * each player's incidents and hands both sides to the row holder, which also receives the
 * listener.
 */
package com.tordetor.app.ui.football.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import app.football.lineup.FootballPlayersLineup

class LineupsAdapter(
    private val footballPlayersLineup: FootballPlayersLineup,
    private val lineupsAdapterListener: LineupsListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Header rows get a placeholder holder; every other type shares the player row holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            LineupItemType.SUBS_HEADER_ITEM.value -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.lineup_subs_header, parent, false)
                PlaceholderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.lineup_list_item, parent, false)
                FootballLineupStatViewHolder(lineupsAdapterListener, view)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /* The subs header row has no player data to bind. */
        when (getItemViewType(position)) {
            LineupItemType.SUBS_HEADER_ITEM.value -> {
            }
            // Starters bind at their own position; rows after the header bind one index lower
            // because the header takes a position of its own.
            LineupItemType.PLAYER_STAT_ITEM.value -> bindPlayerRow(holder, position)
            else -> bindPlayerRow(holder, position - 1)
        }
    }

    /**
     * Example: 16 home players with substitutes from index 11. Row 11 becomes the header, rows 12
     * to 15 are sub rows, and row 16 equals the list size, so it is a sub row binding index 15.
     * The home list is checked before the away list.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == footballPlayersLineup.homeTeamPlayers.size || position == footballPlayersLineup.awayTeamPlayers.size -> LineupItemType.PLAYER_SUB_STAT_ITEM.value
        position < footballPlayersLineup.homeTeamPlayers.size && footballPlayersLineup.homeTeamPlayers[position].isSubstitution == true -> {
            if (footballPlayersLineup.homeTeamPlayers[position - 1].isSubstitution == false)
                LineupItemType.SUBS_HEADER_ITEM.value
            else
                LineupItemType.PLAYER_SUB_STAT_ITEM.value

        }
        position < footballPlayersLineup.awayTeamPlayers.size && footballPlayersLineup.awayTeamPlayers[position].isSubstitution == true -> {
            if (footballPlayersLineup.awayTeamPlayers[position - 1].isSubstitution == false)
                LineupItemType.SUBS_HEADER_ITEM.value
            else
                LineupItemType.PLAYER_SUB_STAT_ITEM.value
        }
        else -> LineupItemType.PLAYER_STAT_ITEM.value
    }

    /**
     * One row beyond the longer team list leaves room for the header; 16 home and 15 away players
     * give 17 rows.
     */
    override fun getItemCount(): Int = Math.max(
        footballPlayersLineup.homeTeamPlayers.size + 1,
        footballPlayersLineup.awayTeamPlayers.size + 1
    )

    /**
     * The holder receives null for a side whose team has no player at this index. Only header rows
     * use a different holder, and they never reach this method.
     */
    private fun bindPlayerRow(holder: RecyclerView.ViewHolder, position: Int) {
        val homePlayer = if (position < footballPlayersLineup.homeTeamPlayers.size)
            footballPlayersLineup.homeTeamPlayers[position]
        else null

        val awayPlayer = if (position < footballPlayersLineup.awayTeamPlayers.size)
            footballPlayersLineup.awayTeamPlayers[position]
        else null

        // Incidents are matched by name against the player, off and on fields, so a substitution
        // lists under both players involved; a null incident list stays null.
        val homePlayerIncidentsFilter = homePlayer?.let {
            footballPlayersLineup.homeIncidents?.filter { incident ->
                incident.player == homePlayer.playerName
                        || incident.playerOff == homePlayer.playerName
                        || incident.playerOn == homePlayer.playerName
            }
        }

        val awayPlayerIncidentsFilter = awayPlayer?.let {
            footballPlayersLineup.awayIncidents?.filter { incident ->
                incident.player == awayPlayer.playerName
                        || incident.playerOff == awayPlayer.playerName
                        || incident.playerOn == awayPlayer.playerName
            }
        }

        (holder as FootballLineupStatViewHolder).bindLineups(
            homePlayer,
            homePlayerIncidentsFilter,
            awayPlayer,
            awayPlayerIncidentsFilter
        )
    }
}
