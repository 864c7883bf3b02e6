/*
 * Supplies a fixed two-tab pager, with open bets at position 0 and closed bets at position 1, each
 * with a localized title. Each tab's DraveNorFragment is created lazily on first request and
 * cached in a field. Later getItem calls for the same position therefore return the same instance.
 */
package com.tordetor.app.ui.views.adapters.dravenor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.bet.model.BetSection
import com.tordetor.app.R
import com.tordetor.app.ui.dravenor.DraveNorFragment
import com.tordetor.app.ui.views.adapters.base.TabPagerAdapter
import com.tordetor.app.utils.common.AndroidResourceProvider

class DraveNorPagerAdapter(fm: FragmentManager, private val resourceUtils: AndroidResourceProvider) : TabPagerAdapter(fm) {
    private var openBetsFragment: DraveNorFragment? = null
    private var closedBetsFragment: DraveNorFragment? = null

    private fun getClosedBetsFragment(): DraveNorFragment {
        // Here let runs on the adapter itself, and its block creates, caches and returns the
        // fragment.
        return closedBetsFragment ?: let {
            val newFragment = DraveNorFragment.newInstance(BetSection.CLOSED_BETS)
            closedBetsFragment = newFragment
            newFragment
        }
    }

    private fun getOpenBetsFragment(): DraveNorFragment {
        return openBetsFragment ?: let {
            val newFragment = DraveNorFragment.newInstance(BetSection.OPEN_BETS)
            openBetsFragment = newFragment
            newFragment
        }
    }

    /**
     * Positions other than 0 and 1 get no title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> resourceUtils.getString(R.string.bet_history_tab_title_open)
            1 -> resourceUtils.getString(R.string.bet_history_tab_title_closed)
            else -> null
        }
    }

    override fun getItem(index: Int): Fragment {
        // Any index other than 0 or 1 throws, which matches the count of 2.
        return when (index) {
            0 -> getOpenBetsFragment()
            1 -> getClosedBetsFragment()
            else -> throw Throwable("Invalid position = $index ")
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
