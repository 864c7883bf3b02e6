/*
 * Shows the match header page, built from the expanded header layout. A collapse request reshapes
 * that same view with the collapsed layout's constraints. It then posts refreshPager to the root
 * layout, so the refresh runs on a later turn of the main thread rather than inside the collapse
 * call.
 */
package com.tordetor.app.ui.football.detail.header.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tordetor.app.R

class HeaderFragment : MatchStatsFragment() {

    override fun onCollapseRequested() {
        val expandedHeader = ConstraintSet()
        // Constraints are matched to views by id, so the collapsed layout must use the same view
        // ids as the expanded one for anything to move.
        expandedHeader.clone(context, R.layout.football_details_fragment_header_collapsed)
        val expandedConstraintLayout = requireView().findViewById<ConstraintLayout>(R.id.rootLayout)
        expandedHeader.applyTo(expandedConstraintLayout)
        requireView().findViewById<ConstraintLayout>(R.id.rootLayout).requestLayout()
        requireView().findViewById<ConstraintLayout>(R.id.rootLayout).post {
            refreshPager()

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view returned by the super call is discarded; this page's view is always the
        // expanded header layout.
        super.onCreateView(inflater, container, savedInstanceState)


        return inflater.inflate(R.layout.football_details_fragment_header_expanded, container, false)
    }

    companion object FACTORY {
        fun newInstance(isCollapsed: Boolean): HeaderFragment {
            val header = HeaderFragment()
            val args = Bundle()
            args.putBoolean("EXTRA_KEY_IS_COLLAPSED", isCollapsed)
            header.arguments = args
            return header
        }
    }


}
