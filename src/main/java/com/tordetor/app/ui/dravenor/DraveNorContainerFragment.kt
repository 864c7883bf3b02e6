/*
 * Hosts a two-tab pager, "Open_Bets" and "Closed_Bets", whose pages come from
 * DraveNorPagerAdapter. The adapter is built in onCreate, and onViewCreated then attaches it to
 * the pager and tab layout. Each page selection sends screen and event analytics, clears the
 * repository's view model, marks only the chosen child as visible and refreshes it. Lifecycle
 * teardown clears the adapter's fragments on detach and the repository's bookmaker state on
 * destroy.
 */
package com.tordetor.app.ui.dravenor

import android.os.Bundle
import android.view.View
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import com.tordetor.app.common.TordetorApplication
import app.navigation.actions.GlobalNavDirections
import app.text.event.AnalyticsEvent
import app.ui.accessibility.AccessibilityHelper
import com.tordetor.app.ui.common.AppUpdateFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.views.adapters.dravenor.DraveNorPagerAdapter
import com.tordetor.app.ui.views.common.NonScrollableViewPager

/**
 * Supplies a LoadingStateController as a LoadingHost and needs no presenter.
 */
class DraveNorContainerFragment : AppUpdateFragment(), LoadingStateController.LoadingHost {
    private var pagerAdapter: DraveNorPagerAdapter? = null
    /**
     * Routes the controller's show, retitle and hide callbacks to this fragment's own loading
     * methods.
     */
    override val loadingController = LoadingStateController(
        { showLoading() },
        { updateLoadingTitle(it) },
        { hideLoading() }
    )
    /**
     * Holds the application-wide draveNorRepository, which is cleared on tab change and on
     * destroy.
     */
    private val disposables = TordetorApplication.getInstance().repositoryFactory.draveNorRepository

    override val layoutId: Int
        get() = R.layout.fragment_bet_history

    override val presenter: BasePresenter<*>? = null

    // Only the fragment of the selected tab is marked as visible to the user.
    private fun applyChildVisibility(position: Int) {
        // A missing adapter gives a count of 0, so the non-null assertion below only runs with an
        // adapter present. With two pages and position 1, child 0 gets false and child 1 gets
        // true.
        for (i in 0 until (pagerAdapter?.getCount() ?: 0)) {
            val child = pagerAdapter!!.getItem(i)
            if (child != null) {
                child.setUserVisibleHint(i == position)
            }
        }
    }

    private fun setupViewPager() {
        val viewPager = view?.findViewById<NonScrollableViewPager>(R.id.draveNorViewPager)
        if (viewPager != null) {
            // With two tabs, a limit of 2 keeps both pages created while switching.
            viewPager.offscreenPageLimit = 2
            viewPager.setAdapter(pagerAdapter)
            // Removing earlier listeners stops a repeated setup from firing each selection twice.
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    trackTabSelected(position)
                    // Runs before the child refresh, so the refresh starts without the previous
                    // view model.
                    disposables.clearDraveNorViewModel()
                    applyChildVisibility(position)
                    // Only positions 0 and 1 send an access event; any other position skips it.
                    val tab = when (position) {
                        0 -> "Open_Bets_Access"
                        1 -> "Closed_Bets_Access"
                        else -> null
                    }
                    if (tab != null) {
                        val event = AnalyticsEvent(tab, tab)
                        event.addDimension(tab, tab)
                        AnalyticsTracker.trackEvent(event)
                    }
                    // Children that are not a DraveNorFragment are skipped without a refresh.
                    val child = pagerAdapter?.getItem(position) as? DraveNorFragment
                    if (child != null) {
                        child.refreshData()
                    }
                }

                override fun onPageScrollStateChanged(i: Int) {}
            })
        }
    }

    private fun setupTabs(view: View) {
        val tabLayout = view.findViewById<TabLayout>(R.id.bet_history_tab_layout)
        // Runs first, so the pager already has its adapter when the tab layout is linked to it.
        setupViewPager()
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(getView()?.findViewById<NonScrollableViewPager>(R.id.draveNorViewPager))
        }
    }

    /**
     * Returns null outside tabs 0 and 1, and callers then track nothing.
     */
    private fun getScreenNameForTab(tabIndex: Int): String? {
        return when (tabIndex) {
            0 -> "Open_Bets"
            1 -> "Closed_Bets"
            else -> null
        }
    }

    private fun trackTabSelected(position: Int) {
        getScreenNameForTab(position)?.let {
            AnalyticsTracker.trackScreen(ScreenEvent(it))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The child fragment manager nests the pages in this fragment. Tab 0 is tracked here
        // because ViewPager does not call onPageSelected for its initial page.
        pagerAdapter = DraveNorPagerAdapter(childFragmentManager, stringProvider)
        getScreenNameForTab(0)?.let {
            AnalyticsTracker.trackScreen(ScreenEvent(it))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clearBookmaker()
    }

    override fun onDetach() {
        super.onDetach()
        // Only the adapter's fragments are cleared, and the adapter object stays in place.
        if (pagerAdapter != null) {
            pagerAdapter!!.clearFragments()
        }
    }

    override fun onResume() {
        super.onResume()
        (getActivity() as? BaseActivity)?.toolbar?.run {
            updateSingleTitleRes(R.string.bet_history_title)
            setNavIconAsHamburger(getActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()?.let { setupTabs(it) }
        val tabLayout = requireView().findViewById<TabLayout>(R.id.draveNorTabLayout)
        // The tags are applied in tab order: open first, then closed.
        AccessibilityHelper.applyTabTags(tabLayout, listOf("openBets", "closedBets"))
    }

    companion object {
        fun getDirections(): NavDirections = GlobalNavDirections.actionGlobalDraveNorContainerFragment()

        fun newInstance(): NavDirections = getDirections()
    }
}
