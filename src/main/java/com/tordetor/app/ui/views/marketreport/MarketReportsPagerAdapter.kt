/*
 * Supplies three report pages in fixed order (steamers, drifters, movers), each a
 * MarketReportsFragment built for the race id and the current category. Live fragments are tracked
 * by position between instantiateItem and destroyItem, so updateFragment can reconfigure a page
 * already on screen with a new date and category without recreating it. The stored category is
 * also used by pages that getItem builds later.
 */
package com.tordetor.app.ui.views.marketreport

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.betting.report.ReportType
import app.market.type.CategoryType
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.marketreports.MarketReportsFragment
import com.tordetor.app.utils.common.AndroidResourceProvider
import java.util.Date

class MarketReportsPagerAdapter(
    fm: FragmentManager,
    private val resourceUtils: AndroidResourceProvider,
    private val raceId: Long,
    private var raceCategoryType: CategoryType
) : FragmentStatePagerAdapter(fm) {

    /**
     * Entries are added in instantiateItem and removed in destroyItem, so a lookup returns null for a position not
     * currently held.
     */
    private val fragmentsByPosition = SparseArray<Fragment?>()

    /**
     * Positions 0 to 2 must match the titles and both report-type mappings below.
     */
    override fun getCount(): Int = 3

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> resourceUtils.getString(R.string.market_reports_steamers)
            1 -> resourceUtils.getString(R.string.market_reports_drifters)
            2 -> resourceUtils.getString(R.string.market_reports_movers)
            else -> null
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Super returns either an existing fragment or a new one from getItem, and either is
        // recorded.
        val fragment = super.instantiateItem(container, position) as MarketReportsFragment
        fragmentsByPosition.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Dropped before super runs, so lookups return null once the page is destroyed.
        fragmentsByPosition.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getItem(position: Int): MarketReportsFragment {
        val marketReportType = getReportTypeForPosition(position)
        return MarketReportsFragment.newInstance(marketReportType, raceCategoryType, raceId)
    }

    /**
     * Any position outside 0 to 2 falls back to STEAMER.
     */
    fun getReportTypeForPosition(position: Int): ReportType {
        return when (position) {
            0 -> ReportType.STEAMER
            1 -> ReportType.DRIFTER
            2 -> ReportType.MOVER
            else -> ReportType.STEAMER
        }
    }

    fun getPositionForReportType(marketReportType: ReportType): Int {
        // This when needs no else, so the enum has exactly these three constants.
        return when (marketReportType) {
            ReportType.STEAMER -> 0
            ReportType.DRIFTER -> 1
            ReportType.MOVER -> 2
        }
    }

    fun getExistingFragment(position: Int): MarketReportsFragment? {
        return fragmentsByPosition.get(position)?.let { it as MarketReportsFragment }
    }

    fun retainFragments(manager: FragmentManager) {
        BaseFragment.removeFilterFragments(manager, fragmentsByPosition)
    }

    /**
     * The category is stored for pages built later, but the date reaches only the fragment held at
     * that position, if any.
     */
    fun updateFragment(date: Date, position: Int, raceCategoryType: CategoryType) {
        this.raceCategoryType = raceCategoryType
        fragmentsByPosition.get(position)?.let {
            (it as MarketReportsFragment).configure(date, getReportTypeForPosition(position), raceCategoryType)
        }
    }
}
