/*
 * Runs RacingOddsView.RacingOddsBinder.bind against a hand-written row and checks which odds
 * report it shows. The reports share the same odds and swing and differ only in their type string.
 * The binder puts the chosen type in the container's tag and fills the label and the struck-out
 * odds. When no report qualifies, it calls hideOdds instead. The plain Application config runs the
 * test without the app's own Application class.
 */
package com.tordetor.app.ui.views.racing

import android.app.Application
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.model.OddsFormat
import com.tordetor.app.utils.common.AndroidResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A race card runner's market move: the strongest report is shown, steamer before drifter before mover. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RacingOddsViewTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Implements the view interface with fresh views and records whether hideOdds ran, so the
     * hidden case can be checked without a layout.
     */
    private inner class Row : RacingOddsView {
        var hidden = false
        override val moveLabelView = TextView(context)
        override val marketShareView = TextView(context)
        override val strikeOddsView = TextView(context)
        override val oddsView = TextView(context)
        override val iconView = ImageView(context)
        override val container = ConstraintLayout(context)
        override fun hideOdds() { hidden = true }
    }

    /**
     * Only the type varies; "5/1" is the fractional original price that a steamer shows struck
     * out.
     */
    private fun report(type: String?) =
        OddsReport(reportType = type, bestOriginalOddsFractional = "5/1", bestOriginalOddsDecimal = 6.0, averageMarketShareSwing = 2.5)

    /**
     * Every bind passes the same two flags, true then false, with fractional odds.
     */
    private fun bind(vararg reports: OddsReport) = Row().also {
        RacingOddsView.RacingOddsBinder.bind(
            it, reports.toList(), true, false, OddsFormat.FRACTIONAL, AndroidResourceProvider(context)
        )
    }

    @Test
    fun theSteamerWinsAndShowsItsStruckOutOdds() {
        // STEAMER is chosen although it comes last, after a lower-case "mover" and a DRIFTER.
        val row = bind(report("mover"), report("DRIFTER"), report("STEAMER"))

        assertEquals(ReportType.STEAMER, row.container.tag)
        assertEquals("STEAMER:", row.moveLabelView.text.toString())
        assertEquals("5/1", row.strikeOddsView.text.toString())
        assertEquals(View.VISIBLE, row.strikeOddsView.visibility)
        assertEquals(View.VISIBLE, row.container.visibility)
    }

    @Test
    fun aMoverHidesTheStruckOutOddsAndUnflaggedReportsHideTheRow() {
        // A lone MOVER is tagged, and its struck-out odds are gone.
        val mover = bind(report("MOVER"))
        assertEquals(ReportType.MOVER, mover.container.tag)
        assertEquals(View.GONE, mover.strikeOddsView.visibility)

        // A type matching no report kind, and an empty list, both end in hideOdds.
        assertTrue(bind(report("OTHER")).hidden)
        assertTrue(bind().hidden)
    }
}
