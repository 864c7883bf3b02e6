/*
 * Pages racing content into three tabs, each a RacesFragment for the same race type and
 * preselected data but a different category. Positions 0, 1 and 2 map to the same category order
 * in titles and fragments.
 */
package com.tordetor.app.ui.views.racecard

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.market.type.CategoryType
import app.market.type.RacingCategory
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.PreselectedData
import com.tordetor.app.ui.racing.races.RacesFragment
import com.tordetor.app.ui.views.adapters.base.TabPagerAdapter

class RacingTabsAdapter(fm: FragmentManager,
                        private val context: Context?,
                        private val raceType: RacingCategory,
                        private val preselectedData: PreselectedData) : TabPagerAdapter(fm) {

    /**
     * Each fragment is created on first request and then reused for every later getItem call at
     * that position.
     */
    private val racingFragmentUkIreland by lazy {
        RacesFragment.newInstance(raceType, preselectedData, CategoryType.UKIRELAND)
    }

    private val racingFragmentAntepost by lazy {
        RacesFragment.newInstance(raceType, preselectedData, CategoryType.ANTEPOST)
    }

    private val racingFragmentInternational by lazy {
        RacesFragment.newInstance(raceType, preselectedData, CategoryType.INTERNATIONAL)
    }

    /**
     * Titles are null when no context was given or the position is unknown.
     */
    override fun getPageTitle(position: Int) = when (position) {
        0 -> context?.resources?.getString(R.string.racing_tab_title_ukire)
        1 -> context?.resources?.getString(R.string.racing_tab_title_antepost)
        2 -> context?.resources?.getString(R.string.racing_tab_title_international)
        else -> null
    }

    /**
     * Positions outside 0 to 2 throw, matching getCount of 3.
     */
    override fun getItem(position: Int) = when (position) {
        0 -> racingFragmentUkIreland
        1 -> racingFragmentAntepost
        2 -> racingFragmentInternational
        else -> throw Throwable("Invalid position = $position ")
    }

    override fun getCount() = 3

}
