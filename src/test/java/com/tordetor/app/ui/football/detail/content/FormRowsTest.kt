/*
 * Inflates and binds form rows the way the match stats tab does. getLayoutId picks the layout,
 * createViewHolder builds the holder, and bindItem fills in the view that bind() returns. Tests
 * read the bound views for a past result, the season header and a season stat. They also check the
 * colour MatchResultItem picks for a win, a loss and a draw.
 */
package com.tordetor.app.ui.football.detail.content

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.data.matchstats.MatchSummary
import app.image.loader.ImageLoaderImpl
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.AppExecutors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The match stats tab's form rows: each item picks its row layout and holder through its content type. */
@RunWith(RobolectricTestRunner::class)
class FormRowsTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * A fixed Arsenal (ARS) v Chelsea (CHE) summary in which only the scores vary; null for both
     * gives the grey case checked below.
     */
    private fun match(homeScore: Int?, awayScore: Int?) =
        MatchSummary("", true, homeScore, "Arsenal", "ARS", null, awayScore, "CHE", "Chelsea", null)

    /**
     * A view can be passed in to rebind a row that already shows content; otherwise a fresh row is
     * inflated without being attached to its FrameLayout parent.
     */
    private fun bind(
        item: ContentItem,
        view: View = LayoutInflater.from(context).inflate(item.contentType.getLayoutId(), FrameLayout(context), false)
    ): View {
        item.contentType.createViewHolder(view, AndroidResourceProvider(context), ImageLoaderImpl(context, AppExecutors()))
            .bindItem(item)
        return view
    }

    @Test
    fun showsAPastResultWithTheScoreAndTheTeamsOutcomeColour() {
        // For "arsenal" with a 2-1 score and true, the outcome colour must be frogGreen.
        val row = bind(MatchResultItem("arsenal", match(2, 1), true))

        assertEquals("ARS", row.findViewById<TextView>(R.id.form_match_result_home_team_name).text.toString())
        assertEquals("2-1", row.findViewById<TextView>(R.id.form_match_result_score).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.form_match_result_separator).visibility)
        assertEquals(
            context.getColor(R.color.frogGreen),
            (row.findViewById<View>(R.id.form_match_result_background).background as ColorDrawable).color
        )
    }

    @Test
    fun aRowReboundToAMatchWithoutBadgesShowsNoEarlierBadge() {
        val item = MatchResultItem("arsenal", match(2, 1), true)
        val row = LayoutInflater.from(context).inflate(item.contentType.getLayoutId(), FrameLayout(context), false)
        // Plants a drawable as if from an earlier bind; binding this match must leave the home
        // image empty.
        row.findViewById<ImageView>(R.id.form_match_result_home_team_image).setImageDrawable(ColorDrawable(0))

        bind(item, row)

        assertNull(row.findViewById<ImageView>(R.id.form_match_result_home_team_image).drawable)
    }

    @Test
    fun colorsALossRedAndADrawGrey() {
        // With "Chelsea" and false, the 2-1 result is a loss and shows red; with no scores at all,
        // the row shows grey.
        assertEquals(R.color.tomatoRed, MatchResultItem("Chelsea", match(2, 1), false).getColorRes())
        assertEquals(R.color.footnoteLightGrey, MatchResultItem("Chelsea", match(null, null), false).getColorRes())
    }

    @Test
    fun showsASeasonStatWithItsTitleUnderTheSeasonHeader() {
        // The header's text comes from the season stats title string, and the stat's value "12"
        // lands in the right number slot.
        val header = bind(HeaderItem(HeaderType.SEASON_STATS))
        val stat = bind(SeasonStatItem(SeasonStatType.GOALS_SCORED, "12", "Arsenal", false))

        assertEquals(context.getString(R.string.subevent_stats_season_stats_title), header.findViewById<TextView>(R.id.form_header_text).text.toString())
        assertEquals("12", stat.findViewById<TextView>(R.id.form_stat_right_number).text.toString())
        assertEquals(context.getString(R.string.subevent_stats_season_stats_goals_scored), stat.findViewById<TextView>(R.id.form_stat_name).text.toString())
    }
}
