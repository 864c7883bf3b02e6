/*
 * Serves three fixed tabs, one per InPlaySportContainerTab constant, using the position as the
 * constant's ordinal. The coupon and in-play tabs each hold one FootballFragment, built on first
 * request in ALL or IN_PLAY mode. The outrights tab holds a lazy OutrightsFragment. Region, league
 * and outright ids are read only when each fragment is first built, so changing them afterwards
 * does not affect fragments that already exist.
 */
package com.tordetor.app.ui.views.football

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.inplay.container.injector.FootballFragment
import app.cache.state.OutrightsFragment
import com.tordetor.app.R
import com.tordetor.app.ui.sports.inplaysports.container.InPlayMode
import com.tordetor.app.ui.sports.inplaysports.container.InPlaySportContainerTab
import com.tordetor.app.ui.views.adapters.base.TabPagerAdapter
import com.tordetor.app.utils.common.AndroidResourceProvider

open class FootballSportPagerAdapter(
    fm: FragmentManager,
    private var regionId: Long?,
    private var leagueId: Long?,
    private var outrightId: Long?,
    private val resourceUtils: AndroidResourceProvider
) : TabPagerAdapter(fm) {

    /**
     * Unlike lazy, lateinit with an isInitialized check lets creation take the tab passed on the
     * first request. Later calls ignore their tab argument and return the cached instance.
     */
    private lateinit var footballFragment: FootballFragment
    private lateinit var footballFragmentInPlay: FootballFragment

    /**
     * Takes only the region and outright ids; leagueId is not passed.
     */
    private val outrightsFragment: OutrightsFragment by lazy {
        OutrightsFragment.newInstance(regionId, outrightId)
    }

    private fun getFootballFragment(tab: InPlaySportContainerTab): FootballFragment {
        if (!::footballFragment.isInitialized) {
            // Only the coupons fragment is created with requestInitialDataOnCreate = true.
            footballFragment = FootballFragment.newInstance(InPlayMode.ALL, tab, regionId, leagueId, requestInitialDataOnCreate = true)
        }
        return footballFragment
    }

    private fun getFootballFragmentInPlay(tab: InPlaySportContainerTab): FootballFragment {
        if (!::footballFragmentInPlay.isInitialized) {
            // Omits requestInitialDataOnCreate, so this fragment gets the parameter's default.
            footballFragmentInPlay = FootballFragment.newInstance(InPlayMode.IN_PLAY, tab, regionId, leagueId)
        }
        return footballFragmentInPlay
    }

    /**
     * The exhaustive when shows the enum has exactly these three constants, so each position below
     * getCount maps to one title.
     */
    override fun getPageTitle(position: Int) = InPlaySportContainerTab.values()[position].let { tab ->
        when (tab) {
            InPlaySportContainerTab.MATCHES -> resourceUtils.getString(R.string.football_tab_title_coupon)
            InPlaySportContainerTab.IN_PLAY -> resourceUtils.getString(R.string.football_tab_title_in_play)
            InPlaySportContainerTab.OUTRIGHTS -> resourceUtils.getString(R.string.football_tab_title_outrights)
        }
    }

    override fun getItem(position: Int): Fragment = InPlaySportContainerTab.values()[position].let { tab ->
        when (tab) {
            InPlaySportContainerTab.MATCHES -> getFootballFragment(tab)
            InPlaySportContainerTab.IN_PLAY -> getFootballFragmentInPlay(tab)
            InPlaySportContainerTab.OUTRIGHTS -> outrightsFragment
        }
    }

    /**
     * Matches the three constants covered by the exhaustive when expressions in getPageTitle and
     * getItem.
     */
    override fun getCount() = 3
}
