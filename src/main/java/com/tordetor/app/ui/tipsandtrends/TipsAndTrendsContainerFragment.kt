/*
 * Hosts a tabbed tips screen. After injection supplies the settings repository, the inflated
 * layout gets a pager whose page count follows the repository's boost flag. The tab strip is bound
 * to that pager and is visible only when the flag is true. On every resume, if the host activity
 * is a BaseActivity, it sets the toolbar title and the hamburger navigation icon.
 */
package com.tordetor.app.ui.tipsandtrends

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import app.navigation.actions.GlobalNavDirections
import app.data.repository.BetSettingsRepository
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class TipsAndTrendsContainerFragment : Fragment() {

    companion object {
        /**
         * Global navigation action that callers use to open this screen.
         */
        fun getNavGraph(): NavDirections = GlobalNavDirections.actionGlobalTipsAndTrendsContainerFragment()
    }

    @Inject
    lateinit var remoteConfigRepository: BetSettingsRepository

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that remoteConfigRepository is set before any
        // later lifecycle step reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tips_and_trends_container, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitleRes(R.string.tips_and_trends_title)
            setNavIconAsHamburger(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The boost flag passed here decides whether the adapter has one page or two.
        // childFragmentManager nests the page fragments in this fragment's lifecycle.
        val pagerAdapter = TipsPagerAdapter(requireContext(), childFragmentManager, remoteConfigRepository.isBoostAvailable())
        requireView().findViewById<ViewPager>(R.id.viewPagerTips).adapter = pagerAdapter
        // Binding the tabs to the pager fills them with the adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.tabLayoutTips).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPagerTips))

        val tablayout = requireView().findViewById<TabLayout>(R.id.tabLayoutTips)
        // When the flag is false there is only one page, so the tab strip is hidden.
        tablayout.isVisible = remoteConfigRepository.isBoostAvailable()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
