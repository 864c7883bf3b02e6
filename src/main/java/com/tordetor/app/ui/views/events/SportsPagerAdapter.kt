/*
 * Pager of two fragment pages: all matches and outrights. Each position is mapped to a CardType
 * through its ordinal. Live fragments are tracked by position so that refreshPage can tell the
 * existing one to reload.
 */
package com.tordetor.app.ui.views.events

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.markets.OutrightsExpandableMarketsFragment
import com.tordetor.app.ui.sports.othersports.card.CardType
import com.tordetor.app.ui.sports.othersports.subevents.OtherSportsSubeventsWinnerFragment

/**
 * View Adapter shown in the Sport view
 */
class SportsPagerAdapter (
    fm: FragmentManager,
    private val context: Context?,
    private val eventName: String?,
    private val eventId: Long,
    private val competitionId: Long,
    private val subeventId: Long
) : FragmentStatePagerAdapter(fm) {
    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only the fragments that
     * are currently instantiated.
     */
    private val fragments: SparseArray<Fragment?> = SparseArray()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null context gives an empty title.
        return when (CardType.values()[position]) {
            CardType.MATCHES -> context?.resources?.getString(R.string.sports_tab_title_all_matches) ?: ""
            CardType.OUTRIGHTS -> context?.resources?.getString(R.string.sports_tab_title_outrights) ?: ""
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass either returns the fragment it already has for this position or creates
        // one through getItem.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun getCount(): Int {
        return 2
    }

    /**
     * Always builds a new fragment; the pager calls it only when it has none for the position.
     */
    override fun getItem(position: Int): Fragment {
        return when (CardType.values()[position]) {
            CardType.MATCHES -> OtherSportsSubeventsWinnerFragment.newInstance(eventName, eventId, "", 0, subeventId)

            CardType.OUTRIGHTS -> OutrightsExpandableMarketsFragment.newInstance(eventId, "", true, 1, competitionId)
        }
    }

    fun restoreFragments(manager: FragmentManager?) {
        BaseFragment.removeFilterFragments(manager, fragments)
    }

    fun refreshPage(position: Int) {
        // Null for pages that are not instantiated, so nothing is reloaded for them.
        val existingFragment: Fragment? = fragments[position]
        if (existingFragment != null) {
            when (CardType.values()[position]) {
                // Each cast relies on getItem having created that fragment class for the position.
                CardType.OUTRIGHTS -> (existingFragment as OutrightsExpandableMarketsFragment).loadPendingMarket()
                else -> (existingFragment as OtherSportsSubeventsWinnerFragment).loadMarkets()
            }
        }
    }
}
