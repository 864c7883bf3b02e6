/*
 * Feeds the tips pager one page, or two when tipster is enabled. It creates a new fragment for
 * each requested position and takes tab titles from string resources.
 */
package com.tordetor.app.ui.tipsandtrends

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.tordetor.app.R
import com.tordetor.app.ui.tipsandtrends.tipsters.TipstersFragment

/**
 * Only the current page is resumed; the other pages are held at the started state.
 */
class TipsPagerAdapter(private val context: Context?, fragmentManager: FragmentManager, private val tipsterEnabled: Boolean) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = if (tipsterEnabled) 2 else 1

    override fun getPageTitle(position: Int) = when (position) {
        // A null context gives null titles.
        0 -> context?.resources?.getString(R.string.tips_home_title)
        1 -> context?.resources?.getString(R.string.tipster_title)
        else -> null
    }

    override fun getItem(position: Int) = when(position) {
        // Any position other than 0 gets TipstersFragment, and that position exists only when the
        // count is 2.
        0 -> TipsAndTrendsFragment()
        else -> TipstersFragment()
    }
}
