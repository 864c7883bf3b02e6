package com.tordetor.app.ui.views.events

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.o_2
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
) : o_2(fm) {
    private val fragments: SparseArray<Fragment> = SparseArray()

    /**
     * Forgets the fragment kept for this position, so refreshPage finds nothing there until h
     * stores one again.
     */
    override fun a(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.a(container, position, `object`)
    }

    /**
     * Positions index CardType.values(); with no context the title is an empty string.
     */
    override fun f(position: Int): CharSequence? {
        return when (CardType.values()[position]) {
            CardType.All_MATCHES -> context?.resources?.getString(R.string.sports_tab_title_all_matches) ?: ""
            CardType.OUTRIGHTS -> context?.resources?.getString(R.string.sports_tab_title_outrights) ?: ""
        }
    }

    /**
     * Keeps the returned fragment by position so refreshPage can reach it later.
     */
    override fun h(container: ViewGroup, position: Int): Any {
        val fragment = super.h(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    /**
     * Must equal the two CardType entries that f, t and refreshPage index by position.
     */
    override fun d(): Int {
        return 2
    }

    override fun t(position: Int): Fragment {
        return when (CardType.values()[position]) {
            CardType.All_MATCHES -> OtherSportsSubeventsWinnerFragment.newInstance(eventName, eventId, "", 0, subeventId)

            CardType.OUTRIGHTS -> OutrightsExpandableMarketsFragment.newInstance(eventId, "", true, 1, competitionId)
        }
    }

    fun restoreFragments(manager: FragmentManager?) {
        BaseFragment.restoreState(manager, fragments)
    }

    fun refreshPage(position: Int) {
        val existingFragment: Fragment? = fragments[position]
        // Does nothing when no fragment is stored. The casts expect the type t builds for each
        // position and throw on any other.
        if (existingFragment != null) {
            when (CardType.values()[position]) {
                CardType.OUTRIGHTS -> (existingFragment as OutrightsExpandableMarketsFragment).loadPendingMarket()
                else -> (existingFragment as OtherSportsSubeventsWinnerFragment).loadMarkets()
            }
        }
    }
}
