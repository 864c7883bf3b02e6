/*
 * Supplies a two-page pager with a boosts tab at position 0 and a rabs tab at position 1. Each
 * page is a content fragment built for the matching bet type group and titled from string
 * resources. Positions 0 and 1 in getPageTitle, getItem and getCount must stay in step.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.model.BetTypeGroup
import com.tordetor.app.R
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter.BoostsAndRabsContentFragment
import com.tordetor.app.utils.common.AndroidResourceProvider

// Behavior 1: only the current fragment is resumed
open class BoostsAndRabsPagerAdapter(
    fm: FragmentManager,
    private val resourceUtils: AndroidResourceProvider
    ) : FragmentStatePagerAdapter(fm, 1) {

    /**
     * Any position other than 0 or 1 gets an empty title rather than an error.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> resourceUtils.getString(R.string.title_boosts)
            1 -> resourceUtils.getString(R.string.title_rabs)
            else -> ""
        }
    }

    /**
     * The pager asks only for positions below getCount, so the error branch is reached only if
     * getCount grows without a matching case here.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> BoostsAndRabsContentFragment.newInstance(BetTypeGroup.BOOSTS)
            1 -> BoostsAndRabsContentFragment.newInstance(BetTypeGroup.RABS)
            else -> error("No such fragment at position: $position")
        }
    }

    /**
     * Adding a tab means raising this count and adding a case to both getItem and getPageTitle.
     */
    override fun getCount(): Int = 2
}
