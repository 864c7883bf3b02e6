/*
 * Builds a LineupsAdapter from a fixed two-team lineup and binds rows by hand. bind() creates a
 * holder of the position's view type inside a bare FrameLayout and binds it, with no RecyclerView
 * involved. Each side has two starters and one substitute, and there is one substitution at 60
 * minutes: Striker off, Sub on. With that data the test checks the off and on texts and which taps
 * reach the listener.
 */
package com.tordetor.app.ui.football.detail

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.football.lineup.FootballPlayersLineup
import com.tordetor.app.R
import football.match.team.FootballIncident
import football.match.team.IncidentType
import football.match.team.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sport.livescore.summary.LiveSummary

/** The line-ups sheet: starters side by side, then the subs header, then the substitutes. */
@RunWith(RobolectricTestRunner::class)
class LineupsAdapterTest {

    /**
     * Each tap the listener reports, as shirt number paired with team.
     */
    private val clicks = mutableListOf<Pair<Int, String>>()
    /**
     * Sub and Bench are the only players with true as their third argument, and they fill the row
     * after the subs header.
     */
    private val lineup = FootballPlayersLineup(
        "Home", "Away",
        listOf(Player("Keeper", null, false, 1, false), Player("Striker", null, false, 9, true), Player("Sub", null, true, 14, false)),
        listOf(Player("Goalie", null, false, 1, false), Player("Winger", null, false, 7, false), Player("Bench", null, true, 12, false)),
        null, null,
        listOf(FootballIncident(60, IncidentType.SUBSTITUTION, "", "", "2H", "Striker", "Sub", LiveSummary.Score("1", "0"))),
        null
    )

    private fun bind(adapter: LineupsAdapter, position: Int): RecyclerView.ViewHolder {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun showsTheSubsHeaderBeforeTheFirstSubstituteAndReportsPlayerTaps() {
        val adapter = LineupsAdapter(lineup, object : LineupsListener {
            override fun onPlayerClicked(number: Int, team: String) {
                clicks += number to team
            }
        })

        // Two rows of starter pairs, the header at 2, and one substitute pair: 4 items.
        assertEquals(4, adapter.itemCount)
        assertEquals(LineupItemType.SUBS_HEADER_ITEM.value, adapter.getItemViewType(2))
        // The header binds to a PlaceholderViewHolder.
        assertTrue(bind(adapter, 2) is PlaceholderViewHolder)

        val starters = bind(adapter, 1).itemView
        assertEquals("Striker", starters.findViewById<TextView>(R.id.home_player_text).text.toString())
        assertEquals("Winger", starters.findViewById<TextView>(R.id.away_player_text).text.toString())
        // The home starter's text takes the substitution incident's minute, 60.
        assertEquals("Off at 60 min", starters.findViewById<TextView>(R.id.home_player_sub_text).text.toString())
        starters.findViewById<TextView>(R.id.away_player_text).performClick()
        // The away tap reports number 7 with team "AWAY" in upper case, not the lineup's "Away"
        // name.
        assertEquals(listOf(7 to "AWAY"), clicks)

        // The row after the header shows the substitutes, which open no player stats.
        val subs = bind(adapter, 3).itemView
        assertEquals("Sub", subs.findViewById<TextView>(R.id.home_player_text).text.toString())
        assertEquals("Bench", subs.findViewById<TextView>(R.id.away_player_text).text.toString())
        assertEquals("On at 60 min", subs.findViewById<TextView>(R.id.home_player_sub_text).text.toString())
        subs.findViewById<TextView>(R.id.home_player_text).performClick()
        // Still one click: the tap on the substitute was not reported.
        assertEquals(1, clicks.size)
    }
}
