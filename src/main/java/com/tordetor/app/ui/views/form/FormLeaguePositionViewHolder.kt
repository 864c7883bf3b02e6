/*
 * Fills a form row with a team name and an optional league position, and hides the position
 * lozenge when there is no position. bindItem also tags the name label with an accessibility
 * description chosen by the item's highlighted flag.
 */
package com.tordetor.app.ui.views.form

import android.view.View
import android.widget.LinearLayout
import com.tordetor.app.R
import com.tordetor.app.ui.football.detail.content.ContentTyped
import com.tordetor.app.ui.football.detail.content.LeaguePositionItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import app.ui.accessibility.AccessibilityHelper

class FormLeaguePositionViewHolder(itemView: View) : FormViewHolder(itemView) {

    private fun bindLeaguePosition(item: LeaguePositionItem) {
        itemView.findViewById<AppMediumTextView>(R.id.form_league_position_team_name).text = item.teamName
        // Both branches set the lozenge visibility, so a reused row follows the current item. The
        // null branch leaves the old position text in place, but it is hidden.
        if (item.leaguePosition != null) {
            itemView.findViewById<AppMediumTextView>(R.id.form_league_position_text).text = item.leaguePosition
            itemView.findViewById<LinearLayout>(R.id.form_league_position_lozenge).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.form_league_position_lozenge).visibility = View.GONE
        }

    }

    override fun bindItem(item: ContentTyped) {
        if (item is LeaguePositionItem) {
            bindLeaguePosition(item)

            itemView.findViewById<AppMediumTextView>(R.id.form_league_position_team_name).also {
                // Highlighted rows are labelled as the first team and all others as the second, so
                // the two descriptions follow the flag, not the row order.
                val viewDescription = if (item.highlighted) {
                    "firstTeamNameLabel_form"
                } else {
                    "secondTeamNameLabel_form"
                }
                AccessibilityHelper.setViewDescription(it, viewDescription)
            }

        }
    }

}
