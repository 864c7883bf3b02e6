/*
 * Builds the detail tabs for one subevent and serves a fragment for each tab. The tab list is
 * filled once, at construction, from what the subevent has: markets (unless hidden), stats,
 * tipster tips and offers, always in that order. Positions index into that list. Each tab's
 * fragment is built lazily on first request and the same instance is returned afterwards. The
 * adapter never rebuilds its tabs, because subevent is fixed and updateTabs runs only from init.
 * Callers use hasChangedTabs to decide whether a new subevent needs a new adapter.
 */
package com.tordetor.app.ui.views.football

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.betting.Subevent
import app.offers.OffersFragment
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.ui.football.detail.markets.FootballMarketsFragment
import com.tordetor.app.ui.football.detail.league.FootballDetailStatsFragment
import com.tordetor.app.ui.football.detail.injection.FootballDetailTipsFragment
import com.tordetor.app.ui.views.adapters.base.TabPagerAdapter
import com.tordetor.app.ui.views.common.Refreshable
import com.tordetor.app.utils.common.AndroidResourceProvider

open class FootballDetailPagerAdapter(
    fm: FragmentManager,
    private val resourceUtils: AndroidResourceProvider,
    private val subevent: Subevent?,
    private val hideMarkets: Boolean = false,
    private val inPlay: Boolean = true
) : TabPagerAdapter(fm) {

    /**
     * Insertion order sets positions. For example, a subevent with markets and offers but no stats
     * or tips gives [MARKETS, OFFERS], so position 1 is the offers fragment.
     */
    private val tabs: ArrayList<FootballDetailTab> = ArrayList()

    /**
     * Created on first access and then reused; a null subevent passes a null id.
     */
    private val footballMarketsFragment: FootballMarketsFragment by lazy {
        FootballMarketsFragment.newInstance(subevent?.subeventId,inPlay)
    }

    private val footballDetailStatsFragment: FootballDetailStatsFragment by lazy {
        FootballDetailStatsFragment.newInstance(subevent?.subeventId)
    }

    private val footballDetailTipsFragment: FootballDetailTipsFragment by lazy {
        FootballDetailTipsFragment.newInstance(subevent?.subeventId)
    }

    private val offersFragment: OffersFragment by lazy {
        OffersFragment.newInstance(null, subevent?.subeventId)
    }

    init {
        updateTabs()
    }

    private fun updateTabs() {
        tabs.clear()
        // A null subevent adds no tab here or below, so getCount returns 0.
        if (subevent?.markets != null && subevent?.markets?.isNotEmpty() == true && !hideMarkets) tabs.add(FootballDetailTab.MARKETS)
        if (subevent?.hasStatsInfo == true) tabs.add(FootballDetailTab.FORM)
        if (subevent?.hasTipsterTips == true) tabs.add(FootballDetailTab.TIPS)
        if (subevent?.offers != null && subevent?.offers?.isNotEmpty() == true) tabs.add(FootballDetailTab.OFFERS)
    }

    fun getTabFragment(type: FootballDetailTab): Fragment? {
        return when {
            // Returning null for absent tabs means asking for an unused tab never builds its lazy
            // fragment.
            tabs.contains(type).not() -> null
            else -> when (type) {
                FootballDetailTab.MARKETS -> footballMarketsFragment
                FootballDetailTab.FORM -> footballDetailStatsFragment
                FootballDetailTab.TIPS -> footballDetailTipsFragment
                FootballDetailTab.OFFERS -> offersFragment
            }
        }
    }

    // Returns the fragment at the given position only if it supports list scrolling
    fun getScrollableFragment(i: Int): Refreshable? = fragments[i] as? Refreshable

    // True when the new subevent differs or would produce a different set of tabs
    fun hasChangedTabs(newSubevent: Subevent?): Boolean {
        var result = subevent?.subeventId != newSubevent?.subeventId
        result = result || ((newSubevent?.markets.isNotNullOrEmpty() && !hideMarkets) != tabs.contains(FootballDetailTab.MARKETS))
        // A null subevent or a null hasStatsInfo counts as false, matching updateTabs, which adds
        // FORM only on true.
        result = result || (newSubevent?.hasStatsInfo ?: false) != tabs.contains(FootballDetailTab.FORM)
        result = result || (newSubevent?.hasTipsterTips ?: false) != tabs.contains(FootballDetailTab.TIPS)
        result = result || newSubevent?.offers.isNotNullOrEmpty() != tabs.contains(FootballDetailTab.OFFERS)

        return result
    }

    override fun getCount(): Int = tabs.size

    /**
     * The position must be below tabs.size, or the list index throws.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        resourceUtils.getString(tabs[position].titleRes)

    /**
     * Uses the same tab-to-fragment mapping as getTabFragment, but without the presence check,
     * since every position comes from the tab list.
     */
    override fun getItem(position: Int): Fragment = tabs[position].let {
        when (it) {
            FootballDetailTab.MARKETS -> footballMarketsFragment
            FootballDetailTab.FORM -> footballDetailStatsFragment
            FootballDetailTab.TIPS -> footballDetailTipsFragment
            FootballDetailTab.OFFERS -> offersFragment
        }
    }

    enum class FootballDetailTab(var titleRes: Int) {
        MARKETS(R.string.football_detail_tab_title_markets),
        FORM(R.string.football_detail_tab_title_form),
        TIPS(R.string.football_detail_tab_title_tips),
        OFFERS(R.string.football_detail_tab_title_offers)
    }
}
