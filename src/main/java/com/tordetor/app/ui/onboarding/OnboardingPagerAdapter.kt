/*
 * Supplies the five onboarding pages to a ViewPager2, with each position 0 to 4 mapping to one
 * title, subtitle and fragment. Any position outside that range throws IllegalStateException in
 * all three lookups.
 */
package com.tordetor.app.ui.onboarding

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tordetor.app.R
import com.tordetor.app.ui.common.fragment.BaseFragment

class OnboardingPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle) {

    fun getTitleRes(position: Int) = when (position) {
        0 -> R.string.onboarding_odds_selection_title
        1 -> R.string.onboarding_bookmakers_selection_title
        2 -> R.string.onboarding_category_selection_title
        3 -> R.string.onboarding_favourite_leagues_title
        4 -> R.string.onboarding_favourite_teams_title
        else -> throw IllegalStateException()
    }

    fun getSubtitleRes(position: Int) = when (position) {
        0 -> R.string.onboarding_odds_selection_sub_title
        // The bookmakers page returns 0 rather than a string resource id.
        1 -> 0
        2 -> R.string.onboarding_category_selection_sub_title
        3 -> R.string.onboarding_favourite_leagues_subtitle
        4 -> R.string.onboarding_favourite_teams_subtitle
        else -> throw IllegalStateException()
    }

    /**
     * Returns a colour resource id, which callers must still resolve to a colour.
     */
    val brandColor: Int
        get() = R.color.brandGreen

    /**
     * Must match the number of branches in getTitleRes, getSubtitleRes and createFragment.
     */
    override fun getItemCount() = 5

    override fun createFragment(position: Int): BaseFragment {
        return when (position) {
            0 -> OnboardingPreferencesOddsFragment.newInstance()
            1 -> OnboardingBookmakerSelectionFragment.create()
            2 -> OnboardingPreferencesCategoryFragment.newInstance()
            3 -> OnboardingFavouriteLeaguesFragment.newInstance()
            4 -> OnboardingFavouriteTeamsFragment.newInstance()
            else -> throw IllegalStateException("No such fragment at position: $position")
        }
    }
}
