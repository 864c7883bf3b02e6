package com.tordetor.app.ui.football.detail.header.viewpager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HeaderPagerAdapter(fragmentManager: FragmentManager, isCollapsed: Boolean) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments: MutableList<Fragment> = mutableListOf()

    init {
        // Created once; getItem returns these instances unless instantiateItem puts a page the
        // manager already held in their place. List order fixes the indexes the getters below use.
        fragments += HeaderFragment.FACTORY.newInstance(isCollapsed)
        fragments += PitchViewFragment.FACTORY.newInstance(isCollapsed)
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * A restored or re-created view reuses the pages the manager already holds, not getItem's, so
     * the list keeps the page that is shown.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

    /**
     * getOrNull yields null instead of throwing for a missing index.
     */
    val headerFragment: Fragment?
        get() = fragments.getOrNull(0)
    val pitchViewFragment: Fragment?
        get() = fragments.getOrNull(1)


}
