package com.tordetor.app.ui.football.detail.header.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HeaderPagerAdapter(fragmentManager: FragmentManager, isCollapsed: Boolean) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments: MutableList<Fragment> = mutableListOf()

    init {
        // Created once, so getItem always returns these same instances. List order fixes the
        // indexes the getters below use.
        fragments += HeaderFragment.FACTORY.newInstance(isCollapsed)
        fragments += PitchViewFragment.FACTORY.newInstance(isCollapsed)
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * getOrNull yields null instead of throwing for a missing index.
     */
    val headerFragment: Fragment?
        get() = fragments.getOrNull(0)
    val pitchViewFragment: Fragment?
        get() = fragments.getOrNull(1)


}
