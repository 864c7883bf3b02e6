/*
 * Binds a one-penalty adapter for either team and reads the outcome text view on that team's side
 * of the row. A missed penalty is worded through a string resource that takes the taker's name,
 * and is coloured tomato red. A scored penalty shows only the name, in white.
 */
package com.tordetor.app.ui.views.events2

import android.widget.FrameLayout
import android.widget.TextView
import app.football.lineup.TeamType
import com.tordetor.app.R
import football.match.team.AetPenalty
import football.match.team.PenaltyOutcome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A shoot-out row: the outcome's wording and colour, on the side of the team that took it. */
@RunWith(RobolectricTestRunner::class)
class PenaltyAdapterTest {

    /**
     * A fresh adapter holds just this penalty for the given team; the caller passes the home or
     * away outcome view id to read.
     */
    private fun bind(penalty: AetPenalty, teamType: TeamType, outcomeId: Int): TextView {
        val context = RuntimeEnvironment.getApplication()
        val adapter = PenaltyAdapter(listOf(penalty), teamType)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView.findViewById(outcomeId)
    }

    @Test
    fun missedAndScoredPenaltiesShowTheirOutcome() {
        val context = RuntimeEnvironment.getApplication()
        // The expected text is built from the same resource with "Kane", so the check holds
        // whatever the resource's wording is.
        val missed = bind(AetPenalty("Kane", 120, PenaltyOutcome.MISSED), TeamType.HOME, R.id.penalty_home_outcome)
        assertEquals(context.getString(R.string.penalty_outcome_missed, "Kane"), missed.text.toString())
        assertEquals(context.getColor(R.color.tomatoRed), missed.currentTextColor)

        // An away goal is read from the away outcome view; its text is the bare name "Saka".
        val scored = bind(AetPenalty("Saka", 120, PenaltyOutcome.SCORED), TeamType.AWAY, R.id.penalty_away_outcome)
        assertEquals("Saka", scored.text.toString())
        assertEquals(context.getColor(R.color.white), scored.currentTextColor)
    }
}
