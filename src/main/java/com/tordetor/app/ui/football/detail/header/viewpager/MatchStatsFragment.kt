package com.tordetor.app.ui.football.detail.header.viewpager

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * A page of the match header pager. Each page inflates its expanded layout; one created collapsed
 * applies its collapsed constraints once its view exists.
 */
abstract class MatchStatsFragment : Fragment() {

    abstract fun onCollapseRequested()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments?.getBoolean("EXTRA_KEY_IS_COLLAPSED") == true) {
            onCollapseRequested()
        }
    }

    /** Lays the pager holding this page out again, so that it takes the page's new height. */
    protected fun refreshPager() {
        (view?.parent as? View)?.requestLayout()
    }
}
