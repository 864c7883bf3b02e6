/*
 * Supplies the three pages and their titles for the sport container's pager. Both position-based
 * methods map a position to an InPlaySportContainerTab value by index, so positions must stay
 * below that enum's size and below getCount's 3. The two InPlaySportFragment pages, one in ALL
 * mode and one in IN_PLAY mode, and the outrights page are each created on first request. After
 * that, the same instance is returned on every call.
 */
package com.tordetor.app.ui.sports.inplaysports.container

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.tordetor.app.R
import app.events.viewmodel.OutrightsFragment
import app.events.viewmodel.InPlaySportFragment
import com.tordetor.app.ui.views.adapters.base.TabPagerAdapter
import com.tordetor.app.utils.common.AndroidResourceProvider

import app.model.Sport

open class InPlaySportPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
    private var categoryId: Sport,
    private var cardId: Long?,
    private var subeventId: Long?,
    private val resourceUtils: AndroidResourceProvider
) : TabPagerAdapter(fragmentManager) {

    private lateinit var matchesInPlaySportFragment: InPlaySportFragment
    private lateinit var inPlaySportFragment: InPlaySportFragment
    /**
     * Built on first access, using the sport's id.
     */
    private val outrightsFragment by lazy {
        OutrightsFragment.newInstance(categoryId.id)
    }

    private fun getInPlayFragment(): InPlaySportFragment {
        if (!::inPlaySportFragment.isInitialized) {
            inPlaySportFragment = InPlaySportFragment.create(
                InPlayMode.IN_PLAY,
                categoryId.id,
                cardId,
                subeventId,
                fromLive = true
            )
        }
        return inPlaySportFragment
    }

    private fun getAllMatchesFragment(): InPlaySportFragment {
        if (!::matchesInPlaySportFragment.isInitialized) {
            matchesInPlaySportFragment = InPlaySportFragment.create(
                InPlayMode.ALL,
                categoryId.id,
                cardId,
                subeventId,
                fromLive = true
            )
        }
        return matchesInPlaySportFragment
    }

    /**
     * The when has no else branch, so every tab value needs a branch here and in getItem.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (InPlaySportContainerTab.values()[position]) {
            InPlaySportContainerTab.MATCHES -> context.getString(
                R.string.sport_tab_schedule_text
            )
            InPlaySportContainerTab.IN_PLAY -> resourceUtils.getString(R.string.sport_tab_in_play_text)
            InPlaySportContainerTab.OUTRIGHTS -> resourceUtils.getString(R.string.sport_tab_outrights_text)
        }
    }

    /**
     * Repeated calls for a position return the cached instance instead of a new fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (InPlaySportContainerTab.values()[position]) {
            InPlaySportContainerTab.MATCHES -> getAllMatchesFragment()
            InPlaySportContainerTab.IN_PLAY -> getInPlayFragment()
            InPlaySportContainerTab.OUTRIGHTS -> outrightsFragment
        }
    }

    /**
     * Fixed at 3 to match the three tab branches; the container treats position 1 as the in-play
     * tab.
     */
    override fun getCount(): Int = 3
}
