/*
 * Shows the pitch view page, built from the expanded pitch layout. A collapse request applies the
 * collapsed pitch layout's constraints to the same rootLayout, matched by view id, and requests a
 * layout, with no posted refresh afterwards. The factory stores the collapsed flag under the same
 * argument key the header page uses.
 */
package com.tordetor.app.ui.football.detail.header.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tordetor.app.R

class PitchViewFragment : MatchStatsFragment() {
    override fun onCollapseRequested() {
        val collapsedHeader = ConstraintSet()
        collapsedHeader.clone(context, R.layout.football_details_fragment_pitch_view_collapsed)
        val collapsedConstraintLayout = requireView().findViewById<ConstraintLayout>(R.id.rootLayout)
        collapsedHeader.applyTo(collapsedConstraintLayout)
        requireView().findViewById<ConstraintLayout>(R.id.rootLayout).requestLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super call's view is discarded; the returned view is always the expanded layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.football_details_fragment_pitch_view_expanded, container, false
        )

    }


    companion object FACTORY {
        fun newInstance(isCollapsed: Boolean): PitchViewFragment {
            val pitch = PitchViewFragment()
            val args = Bundle()
            args.putBoolean("EXTRA_KEY_IS_COLLAPSED", isCollapsed)
            pitch.arguments = args
            return pitch


        }
    }
}
