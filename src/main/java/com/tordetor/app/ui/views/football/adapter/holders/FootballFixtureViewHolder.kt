/*
 * Binds a finished match row from a FootballPastResultItem: team names go into their text views,
 * the score is formatted from a string resource, and a penalty line is shown or hidden. Other item
 * types are ignored.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.football.items.FootballPastResultItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

internal class FootballFixtureViewHolder(itemView: View) : FootballBaseViewHolder(itemView) {

    /**
     * Shared listener that does nothing; setting it on the row makes the row clickable without any
     * action behind the click.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // no op
        }
    }

    private fun bindFixture(item: FootballPastResultItem) {
        itemView.findViewById<AppRegularTextView>(R.id.home_text)
                .apply {
                    text = item.home
                }

        itemView.findViewById<AppRegularTextView>(R.id.away_text)
                .apply {
                    text = item.away
                }

        itemView.findViewById<AppBoldTextView>(R.id.score_text)
                .apply {
                    // The format resource receives homeScore first, then awayScore.
                    text = itemView.context.getString(R.string.football_score, item.homeScore, item.awayScore)
                }

        // The penalty line appears only when getRightTeam() is true and is formatted with
        // getLeftTeam(), then the right and then the left penalty score; otherwise it is set to
        // gone, so a recycled row does not keep an earlier result.
        if (item.getRightTeam()) {
            itemView.findViewById<AppRegularTextView>(R.id.tf_penalty_winner_result)
                    .show()
            itemView.findViewById<AppRegularTextView>(R.id.tf_penalty_winner_result)
                    .apply {
                        text = itemView.context.getString(R.string.football_result_penalties, item.getLeftTeam(), item.getRightPenaltyScore(), item.getLeftPenaltyScore())
                    }
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.tf_penalty_winner_result)
                    .gone()
        }

        itemView.setOnClickListener(NoOpClickListener)
    }

    override fun setData(item: FootballViewItem, position: Int, payloads: List<View?>?, shouldAnimate: Boolean) {
        if (item is FootballPastResultItem) {
            bindFixture(item)
        }
    }
}
