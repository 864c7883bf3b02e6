/*
 * Shows one side's penalty-shootout kicks, one row per kick, with each row's text and colour taken
 * from the kick's outcome. A null list is treated as empty: getItemCount returns 0 and binding
 * returns early. Every bind sets both the text and the colour, so a reused row never keeps an
 * earlier kick's styling.
 */
package com.tordetor.app.ui.views.events2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.football.lineup.TeamType
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppRegularTextView
import football.match.team.AetPenalty
import football.match.team.PenaltyOutcome

class PenaltyAdapter(
    private val items: List<AetPenalty>?,
    private val teamType: TeamType
)
    : RecyclerView.Adapter<PenaltyAdapter.PenaltyViewHolder>() {

    /**
     * The missed, saved and unknown cases put the player name into a string resource. Any outcome
     * other than the three named ones gets the unknown text.
     */
    private fun getOutcomeText(
        context: Context,
        playerName: String,
        outcome: PenaltyOutcome
    ): String =
        when (outcome) {
            // A scored penalty shows only the player's name
            PenaltyOutcome.SCORED -> playerName
            PenaltyOutcome.MISSED -> context.getString(R.string.penalty_outcome_missed, playerName)
            PenaltyOutcome.SAVED -> context.getString(R.string.penalty_outcome_saved, playerName)
            else -> context.getString(R.string.penalty_outcome_unknown, playerName)
        }

    /**
     * Scored and unlisted outcomes are white, while missed and saved kicks are tomato red. Colours
     * are resolved with no theme.
     */
    private fun getOutcomeColor(
        context: Context,
        outcome: PenaltyOutcome
    ): Int =
        when (outcome) {
            PenaltyOutcome.SCORED -> ResourcesCompat.getColor(
                context.resources,
                R.color.white,
                null
            )

            PenaltyOutcome.MISSED,
            PenaltyOutcome.SAVED -> ResourcesCompat.getColor(
                context.resources,
                R.color.tomatoRed,
                null
            )

            else -> ResourcesCompat.getColor(context.resources, R.color.white, null)
        }

    override fun onBindViewHolder(holder: PenaltyViewHolder, position: Int) {
        // The early return covers a null list. With a null list getItemCount is 0, so binding is
        // not reached in normal use.
        val penalty = items?.get(position) ?: return

        val context = holder.itemView.context
        val outcomeText = getOutcomeText(context, penalty.playerName, penalty.outcome)
        val color = getOutcomeColor(context, penalty.outcome)

        if (teamType == TeamType.HOME) {
            holder.itemView.findViewById<AppRegularTextView>(R.id.penalty_home_outcome)?.text = outcomeText
            holder.itemView.findViewById<AppRegularTextView>(R.id.penalty_home_outcome)?.setTextColor(color)
        } else {
            holder.itemView.findViewById<AppRegularTextView>(R.id.penalty_away_outcome)?.text = outcomeText
            holder.itemView.findViewById<AppRegularTextView>(R.id.penalty_away_outcome)?.setTextColor(color)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PenaltyViewHolder {
        val layout = if (teamType == TeamType.HOME)
            R.layout.football_penalty_home_item else R.layout.football_penalty_away_item
        val itemView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return PenaltyViewHolder(itemView)
    }

    override fun getItemCount(): Int = items?.count() ?: 0

    /**
     * The holder keeps no view references, so every bind looks its views up again.
     */
    inner class PenaltyViewHolder(
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView)
}
