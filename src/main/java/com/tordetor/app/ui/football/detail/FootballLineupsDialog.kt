/*
 * Shows both teams' lineups in a bottom sheet dialog and hands a tapped player off to the player
 * stats screen. newInstance packs the event id, the lineup and a starting sheet state into the
 * arguments, and onViewCreated unpacks them and binds the list. Once the dialog is shown,
 * setupBottomSheet applies that state and a half-screen peek height, and registers a callback that
 * swaps the collapsed and expanded looks and dismisses on hide. Taps arrive through
 * LineupsListener and schedule navigation, then dismissal, on one shared handler.
 */
package com.tordetor.app.ui.football.detail

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.football.FootballLineupsDialogViewModel
import com.tordetor.app.ui.football.detail.dividers.HeaderAwareDividerDecoration
import com.tordetor.app.ui.football.detail.stats.player.FootballDetailPlayerStatsFragment
import app.football.lineup.FootballPlayersLineup
import kotlinx.android.synthetic.main.fragment_lineups_dialog.*
import android.app.Dialog

class FootballLineupsDialog : BottomSheetDialogFragment(), LineupsListener {
    /**
     * Event id passed on to the player stats screen; it stays 0 until onViewCreated reads it from
     * the arguments.
     */
    private var subeventId: Long = 0

    /**
     * Scoped to the host activity, so the favourite flag set on a player tap lives in the
     * activity's instance rather than in this dialog's.
     */
    private val footballLineupsDialogViewModel: FootballLineupsDialogViewModel by activityViewModels()

    /**
     * Assigned in setupBottomSheet and read by onPlayerClicked, so a tap handled before the dialog
     * is shown would hit an uninitialised lateinit.
     */
    private lateinit var bottomSheetRequired: View

    /**
     * Created on first use with the calling thread's looper; it holds the delayed navigation and
     * dismiss posts so onDestroyView can cancel them together.
     */
    private val delayedHandler by lazy { Handler() }

    /*
        Default BottomSheet state if not specified.
        Value is one of the states as defined in com.google.android.material.bottomsheet.BottomSheetBehavior.
     */
    private var bottomSheetState: Int = BottomSheetBehavior.STATE_COLLAPSED

    companion object {
        private val TAG = FootballLineupsDialog::class.java.canonicalName
        private const val STATS_SUBEVENT_KEY = "FootballLineupsDialogFragment.STATS_SUBEVENT_KEY"
        private const val STATS_LINEUPS_KEY = "FootballLineupsDialogFragment.STATS_LINEUPS_KEY"
        private const val BOTTOM_SHEET_STATE_KEY = "FootballLineupsDialogFragment.BOTTOM_SHEET_STATE_KEY"

        /**
         * @param subEventId The subEventId of interest when the the lineup dialog fragment is show. This is used to
         * propagate to to the player stats overview screen for context.
         * @param lineups The previously fetched list of lineup objects available.
         */
        fun newInstance(
            subEventId: Long,
            lineups: FootballPlayersLineup,
            bottomSheetState: Int
        ): FootballLineupsDialog {
            val dialogFragment = FootballLineupsDialog()

            val args = bundleOf(
                STATS_SUBEVENT_KEY to subEventId,
                STATS_LINEUPS_KEY to lineups,
                BOTTOM_SHEET_STATE_KEY to bottomSheetState
            )

            dialogFragment.arguments = args

            return dialogFragment
        }

        fun getTag(): String = TAG
    }

    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet view is configured only once the dialog is shown, by which point onViewCreated
        // has already read bottomSheetState from the arguments.
        dialog.setOnShowListener { dialogInterface ->
            setupBottomSheet(dialogInterface as BottomSheetDialog)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_lineups_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments leave subeventId at 0 and the collapsed default; a missing lineup
        // leaves the list unbound.
        arguments?.let {
            val lineups = it.getParcelable<FootballPlayersLineup>(STATS_LINEUPS_KEY)
            lineups?.let { bindLineups(it) }
            subeventId = it.getLong(STATS_SUBEVENT_KEY)
            bottomSheetState = it.getInt(BOTTOM_SHEET_STATE_KEY)
        }

        lineups_close.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        // Drops any post still pending from onPlayerClicked, so whatever has not yet run by the
        // time the view goes away is lost.
        delayedHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * isHidden is true for the collapsed state: the panel turns transparent and flat, the top
     * shape and dividers show and the close button goes. Expanded reverses this with a white panel
     * raised 20dp, which is 60px at density 3.
     */
    private fun applySheetVisuals(isHidden: Boolean) {
        TransitionManager.beginDelayedTransition(dialog_root)

        val backgroundColour = if (isHidden) Color.TRANSPARENT else Color.WHITE
        lineups_container.setBackgroundColor(backgroundColour)

        val elevation = if (isHidden) 0f else resources.displayMetrics.density * 20
        lineups_container.elevation = elevation

        bottom_sheet_top_shape.visibility = if (isHidden) View.VISIBLE else View.GONE
        lineups_close.visibility = if (isHidden) View.GONE else View.VISIBLE
        // INVISIBLE rather than GONE keeps the dividers' space in the layout while expanded.
        topDivider.visibility = if (isHidden) View.VISIBLE else View.INVISIBLE
        bottomDivider.visibility = if (isHidden) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Height of the default display in pixels; with no attached activity the metrics are never
     * filled and the result is 0.
     */
    private fun getScreenHeight(): Int {
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        return metrics.heightPixels
    }

    /**
     * Assumes the host activity is a BaseActivity; the cast throws otherwise.
     */
    private fun openPlayerProfile(number: Int, team: String) {
        val navigateTo = FootballDetailPlayerStatsFragment.toDirections(subeventId, team, number)
        val baseActivity = activity as BaseActivity
        baseActivity.navigateToDestination(navigateTo, "Player_Profiles")
    }

    private fun setupBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        // Fails fast if the Material dialog's sheet container cannot be found, since everything
        // below depends on it.
        bottomSheetRequired = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            ?: throw NullPointerException("Bottom sheet component required")

        // A collapsed sheet shows half the screen, e.g. 1200px on a 2400px display.
        bottomSheetDialog.behavior.peekHeight = getScreenHeight() / 2

        BottomSheetBehavior.from(bottomSheetRequired).state = bottomSheetState

        BottomSheetBehavior.from(bottomSheetRequired)
            .addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Only the expanded, collapsed and hidden states are handled; dragging and
                    // settling change nothing.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> applySheetVisuals(false)
                        BottomSheetBehavior.STATE_COLLAPSED -> applySheetVisuals(true)
                        BottomSheetBehavior.STATE_HIDDEN -> bottomSheetDialog.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
    }

    /**
     * Team colours are strings for Color.parseColor, which throws on unparseable input; a null
     * colour leaves the circle's default tint.
     */
    private fun bindLineups(lineups: FootballPlayersLineup) {
        home_team_name.text = lineups.homeTeamName
        away_team_name.text = lineups.awayTeamName

        lineups.homeTeamColor?.let {
            val bgDrawable = home_team_color_circle.background
            DrawableCompat.setTint(bgDrawable, Color.parseColor(it))
        }

        lineups.awayTeamColor?.let {
            val bgDrawable = away_team_color_circle.background
            DrawableCompat.setTint(bgDrawable, Color.parseColor(it))
        }

        val recyclerView = lineups_list
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            RecyclerView.VERTICAL,
            false
        )
        recyclerView.adapter = LineupsAdapter(lineups, this)

        // add generic divider
        recyclerView.context?.let { context ->
            val divider = ContextCompat.getDrawable(context, R.drawable.list_divider)!!
            recyclerView.addItemDecoration(HeaderAwareDividerDecoration(divider))
        }
    }

    /**
     * Expands the sheet and flags the shared view model, then navigates at 750ms and dismisses at
     * 1000ms. Dismissal reaches onDestroyView, which clears pending posts, so navigation has to be
     * scheduled to run first.
     */
    override fun onPlayerClicked(number: Int, team: String) {
        /* Expand the BottomSheet */
        BottomSheetBehavior.from(bottomSheetRequired).state = BottomSheetBehavior.STATE_EXPANDED

        footballLineupsDialogViewModel.setIsFavourite(true)

        delayedHandler.postDelayed({
            openPlayerProfile(number, team)
        }, 750)

        delayedHandler.postDelayed({
            this.dismiss()
        }, 1000)
    }
}
