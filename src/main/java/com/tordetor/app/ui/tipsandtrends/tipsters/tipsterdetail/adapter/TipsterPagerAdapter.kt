/*
 * Supplies the two pages of the tipster detail pager, with tips at position 0 and bio at position
 * 1. Titles and fragments use the same position rule, so tab labels match their pages. Only the
 * current page's fragment is resumed, because of the behavior flag passed to the superclass.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tordetor.app.R
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections.TipsterBioFragment
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections.TipsterTipsFragment

class TipsterPagerAdapter(
    fm: FragmentManager,
    private val resources: Resources
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * The lazy delegates create each fragment on first request and return that same instance on
     * every later getItem call.
     */
    private val bioFragment by lazy { TipsterBioFragment() }
    private val tipsFragment by lazy { TipsterTipsFragment() }

    override fun getCount() = 2

    // The tips page comes first, the bio page second
    override fun getPageTitle(position: Int): String = when (position) {
        0 -> resources.getString(R.string.tipster_pager_tab_tips)
        else -> resources.getString(R.string.tipster_pager_tab_bio)
    }

    /**
     * getCount of 2 keeps positions to 0 and 1, so the else branch means bio.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> tipsFragment
        else -> bioFragment
    }
}
