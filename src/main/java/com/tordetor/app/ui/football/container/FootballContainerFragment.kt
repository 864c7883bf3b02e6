/*
 * Hosts a football tab layout bound to a view pager whose pages come from
 * FootballSportPagerAdapter. onCreate reads the navigation arguments, builds the adapter from the
 * card, subevent and market ids, and prepares a page listener. onViewCreated then wires the tabs
 * and pager, restores the selected page and writes each later selection back into the arguments.
 * The view model's matchCount drives a count badge on the second tab. onResume asks the view model
 * for live matches, notifies the selected page and may show the favourites overlay, and a
 * performance trace runs from onCreate to onResume.
 */
package com.tordetor.app.ui.football.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.fragment.InboxFragment
import com.tordetor.app.ui.views.football.FootballSportPagerAdapter
import app.navigation.actions.GlobalNavDirections
import app.ui.favourite.overlay.FavouriteOverlayDialog
import app.ui.accessibility.AccessibilityHelper

open class FootballContainerFragment : InboxFragment(), LoadingStateController.LoadingHost {

    /**
     * Assigned in onCreate; onDestroy and showDialogIfNeeded use it, so they must not run before
     * onCreate.
     */
    private lateinit var footballContainerViewModel: FootballContainerViewModel

    /**
     * Page to show; it starts from the pagerIndex argument and then follows the pager's selection.
     */
    private var selectedIndex = 0
    /**
     * -1 is the value used when an id argument is absent, matching createDirections and
     * FootballContainerFragmentArgs.
     */
    private var cardId = -1L
    private var subeventId = -1L
    private var marketId = -1L

    private var pagerAdapter: FootballSportPagerAdapter? = null
    /**
     * Created with the fragment, started in onCreate and stopped in onResume.
     */
    private val performanceTrace: Trace = FirebasePerformance.getInstance().newTrace("Football Coupon")

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    override val loadingController =
        LoadingStateController(::showLoading, ::updateLoadingTitle, ::hideLoading)

    companion object {
        // Null parameters become 0 for the page and -1 for the ids, e.g. createDirections(cardId =
        // 7) navigates with pagerIndex 0, cardId 7, subeventId -1 and marketId -1.
        fun createDirections(
            pagerIndex: Int? = null,
            cardId: Long? = null,
            subeventId: Long? = null,
            marketId: Long? = null,
        ) = GlobalNavDirections.actionGlobalFootballContainerFragment(
            pagerIndex = pagerIndex ?: 0,
            cardId = cardId ?: -1,
            subeventId = subeventId ?: -1,
            marketId = marketId ?: -1
        )
    }

    /**
     * Must run after setupWithViewPager, because that call rebuilds the tabs from the adapter's
     * titles and would drop the custom view set here.
     */
    private fun configureTabs() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.footballTabLayout)
        if (tabLayout.tabCount > 1) {
            // Inplay tab (index 1)
            tabLayout.getTabAt(1)?.let { tabAtIndex ->
                val tabWithCount = LayoutInflater.from(context).inflate(
                    R.layout.tab_with_count,
                    tabLayout,
                    false
                )
                // Binding a count of 0 keeps the badge hidden until updateTabCount receives a
                // positive count.
                tabWithCount?.let {
                    tabAtIndex.setCustomView(tabWithCount)
                    bindTabView(tabWithCount, 0)
                    AccessibilityHelper.setViewDescription(tabWithCount, "inPlayCounter")
                }
            }
        }
        AccessibilityHelper.applyTabTags(
            tabLayout,
            listOf("footballCouponTab", "footballInplayTab", "footballOutrightsTab")
        )
    }

    private fun createPageChangeListener() {
        // Created in onCreate and attached in setupPager; it tells the adapter which page became
        // selected, tagged FROM_TAB_CHANGED.
        pageChangeListener = object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                pagerAdapter?.sendEventAt(position, UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) = Unit

            override fun onPageScrollStateChanged(state: Int) = Unit
        }
    }

    private fun setupPager() {
        val footballPager = requireView().findViewById<ViewPager>(R.id.footballPager)
        footballPager.apply {
            // Keeps up to two pages on each side of the current one, so with three pages none is
            // torn down when switching tabs.
            offscreenPageLimit = 2
            adapter = pagerAdapter
            pageChangeListener?.let {
                addOnPageChangeListener(it)
            }
        }
    }

    private fun setupTabsAndPager() {
        setupPager()
        val tabLayout = requireView().findViewById<TabLayout>(R.id.footballTabLayout)
        tabLayout.setupWithViewPager(requireView().findViewById(R.id.footballPager))
        configureTabs()
    }

    /**
     * Safe calls make this a no-op when the view, the tab layout, a second tab or its custom view
     * is missing, e.g. when there is only one tab.
     */
    private fun updateTabCount(count: Int) {
        val tabLayout = view?.findViewById<TabLayout>(R.id.footballTabLayout)
        tabLayout?.takeIf { it.tabCount > 1 }
            ?.getTabAt(1)
            ?.customView
            ?.let { bindTabView(it, count) }
    }

    /**
     * Shows the count as text and hides the badge for zero or negative counts, e.g. 3 shows "3"
     * and 0 hides it. The title comes from page 1, and its colour reflects the pager's current
     * item only at the time of the call.
     */
    private fun bindTabView(tabView: View?, count: Int) {
        tabView?.findViewById<TextView>(R.id.tabCount)?.apply {
            text = count.toString()
            visibility = if (count > 0) View.VISIBLE else View.GONE
        }
        val pager = view?.findViewById<ViewPager>(R.id.footballPager)
        val isSelected = pager?.currentItem == 1
        tabView?.findViewById<TextView>(R.id.tabTitle)?.apply {
            text = pagerAdapter?.getPageTitle(1)
            val color = if (isSelected) R.color.selectedTabTextColor else R.color.unselectedTabTexColor
            setTextColor(resourceUtils.getColor(color))
        }
    }

    /**
     * Open so subclasses can supply another adapter. It reads the id fields, so it must run after
     * the arguments are parsed in onCreate.
     */
    open fun createPagerAdapter(fm: FragmentManager) =
        FootballSportPagerAdapter(fm, cardId, subeventId, marketId, resourceUtils)

    open fun showDialog() {
        // Reuses a dialog already registered under the tag, and returns early if it is added, so
        // repeated calls do not stack overlays.
        var fragment = activity?.supportFragmentManager?.findFragmentByTag(FavouriteOverlayDialog.getTag())
        if (fragment == null) {
            fragment = FavouriteOverlayDialog.newInstance()
        }
        if (fragment?.isAdded == true) {
            return
        }
        activity?.supportFragmentManager?.let {
            (fragment as FavouriteOverlayDialog).show(it, FavouriteOverlayDialog.getTag())
        }
    }

    open fun showDialogIfNeeded() {
        if (footballContainerViewModel.shouldShowFavouritesOverlay()) {
            showDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super so the trace also covers the base class's onCreate.
        performanceTrace.start()
        super.onCreate(savedInstanceState)
        footballContainerViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(FootballContainerViewModel::class.java)
        footballContainerViewModel.matchCount.observe(this, Observer { updateTabCount(it) })
        // Without arguments the fields keep their defaults: page 0 and ids of -1.
        arguments?.let {
            val args = FootballContainerFragmentArgs.fromBundle(it)
            selectedIndex = args.pagerIndex
            cardId = args.cardId
            subeventId = args.subeventId
            marketId = args.marketId
        }
        // Built after the ids are read because the adapter is constructed from them.
        // childFragmentManager nests the pages inside this fragment.
        pagerAdapter = createPagerAdapter(childFragmentManager)
        createPageChangeListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's result is discarded, and the inflated football layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_football_container, container, false)
    }

    override fun onDestroy() {
        pagerAdapter?.clearFragments()
        footballContainerViewModel.refresh()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which sends FROM_ON_RESUME to the selected page again.
        pagerAdapter?.notifyNoneSelected()
    }

    override fun onResume() {
        super.onResume()
        footballContainerViewModel.getNumberOfLiveMatches()
        pagerAdapter?.sendEventToSelected(UpdateSourceListener.UpdateSource.FROM_ON_RESUME)
        showDialogIfNeeded()
        performanceTrace.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabsAndPager()
        (activity as? BaseActivity?)?.toolbar?.apply {
            updateSingleTitleRes(R.string.football_title)
            setNavIconAsHamburger(activity)
        }
        // Posted so the page is applied after the tabs and pager are set up. The view is looked up
        // again because it may be gone when the runnable executes.
        view.post {
            this@FootballContainerFragment.view?.findViewById<TabLayout>(R.id.footballTabLayout)
                ?.setScrollPosition(selectedIndex, 0f, true)
            this@FootballContainerFragment.view?.findViewById<ViewPager>(R.id.footballPager)
                ?.setCurrentItem(selectedIndex)
        }
        requireView().findViewById<ViewPager>(R.id.footballPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    selectedIndex = position
                    // Uses the key that fromBundle reads, so a fragment recreated from these
                    // arguments reopens the last viewed page.
                    arguments?.putInt("pagerIndex", position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) = Unit
                override fun onPageScrollStateChanged(state: Int) = Unit
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
