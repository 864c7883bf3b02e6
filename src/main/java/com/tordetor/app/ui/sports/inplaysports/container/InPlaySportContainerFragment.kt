/*
 * Hosts a three-page tab pager for one sport and keeps a live-match counter on the second tab.
 * onCreate reads the navigation arguments into fields and starts a performance trace.
 * onViewCreated builds the adapter, tabs and badge, then restores the saved page. onResume
 * requests the live count and stops the trace. The view model's liveMatchCount feeds
 * updateTabCount, which redraws the badge view that configureTabs placed on tab 1. The selected
 * page index is written back into the fragment's arguments, so a recreated fragment reopens on the
 * same page.
 */
package com.tordetor.app.ui.sports.inplaysports.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.tordetor.app.R
import com.tordetor.app.common.k.TraceNamer
import com.tordetor.app.common.CategoryTitleMapper
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.fragment.InboxFragment
import app.navigation.actions.GlobalNavDirections
import app.model.Sport
import app.ui.accessibility.AccessibilityHelper

class InPlaySportContainerFragment : InboxFragment(), LoadingStateController.LoadingHost {

    /**
     * Hands the host's reset, notify and back actions to the controller as its three callbacks, in
     * that order.
     */
    override val loadingController = LoadingStateController(
        { resetHost() },
        { notifyHost(it) },
        { goBack() }
    )
    private var pagerAdapter: InPlaySportPagerAdapter? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Set only in onCreate from the arguments; createTrace and onResume read it, so it must be set
     * before either runs.
     */
    private lateinit var categoryId: Sport
    private lateinit var loadTrace: Trace
    private lateinit var viewModel: InPlaySportContainerViewModel
    private var title: String = ""
    /**
     * -1 is used when the arguments carry no card or sub-event, which matches the defaults in the
     * args class.
     */
    private var cardId: Long = -1
    private var subeventId: Long = -1
    /**
     * Page to reopen on; it is read from the arguments in onCreate and updated by the second pager
     * listener in setupViewPager.
     */
    private var pagerIndex = 0

    /**
     * Names the trace after the sport, so categoryId must already be set when this is called.
     */
    private fun createTrace(): Trace {
        val firebasePerformance = FirebasePerformance.getInstance()
        return firebasePerformance.newTrace(TraceNamer.traceNameByCategoryId(categoryId))
    }

    /**
     * Delegates to the inherited bookmaker update view model.
     */
    override fun needsBookmakerUpdate(): Boolean {
        val bookViewModel = bookmakerUpdateViewModel
        return bookViewModel.needsUpdate()
    }

    /**
     * Builds the adapter and attaches two page listeners: one forwards a tab-change event to the
     * newly selected page, and the other records the index.
     */
    private fun setupViewPager() {
        val context = context
        // Without a context no adapter is built, and the pager below is given a null adapter.
        if (context != null) {
            pagerAdapter = InPlaySportPagerAdapter(
                childFragmentManager,
                context,
                categoryId,
                cardId,
                subeventId,
                resourceUtils
            )
        }

        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                pagerAdapter?.sendEventAt(position, UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

        // With three pages, a limit of 2 keeps every page alive. From page 0, pages 1 and 2 are
        // within reach, and from page 2, pages 0 and 1 are.
        view?.findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 2

        view?.findViewById<ViewPager>(R.id.viewPager)?.adapter =
            pagerAdapter
        pageChangeListener?.let { requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(it) }

        // Writing the index into the arguments lets onCreate read it back through fromBundle when
        // the fragment is recreated.
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                pagerIndex = position
                arguments?.putInt("pagerIndex", position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // No-op
            }

            override fun onPageScrollStateChanged(state: Int) {
                // No-op
            }
        })
    }

    private fun initTabs() {
        setupViewPager()

        // The adapter must be set first, because TabLayout builds one tab per adapter page and
        // takes its text from getPageTitle.
        view?.findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(
            view?.findViewById(
                R.id.viewPager
            )
        )

        // Runs after the tabs exist, since it reads the tab count and attaches a custom view to
        // tab 1.
        configureTabs()
    }

    private fun configureTabs() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Apply badge to "Live" tab if it exists
        if (tabLayout.getTabCount() > 1) {
            val liveMatchesTab = tabLayout.getTabAt(1)
            liveMatchesTab?.let { tab ->
                val tabView = LayoutInflater.from(context)
                    .inflate(R.layout.tab_with_count, tabLayout, false)
                if (tabView != null) {
                    tab.setCustomView(tabView)
                    setTabBadge(tabView, 0)
                    AccessibilityHelper.setViewDescription(
                        tabView,
                        "inPlayCounter"
                    )
                }
            }
        }
        AccessibilityHelper.applyTabTags(
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            listOf(COUPON_TAB_VIEW, IN_PLAY_TAB_VIEW, OUTRIGHTS_TAB_VIEW)
        )
    }

    /**
     * Writes the count into the badge and recolours its title. A count of 0 hides the number,
     * while 3 shows "3". The title uses the selected colour only if the pager's current item is 1
     * at the moment of the call.
     */
    private fun setTabBadge(badge: View?, count: Int) {
        val counter = badge?.findViewById<TextView>(R.id.tabCount)
        counter?.text = count.toString()
        counter?.isVisible = count > 0
        val inPlayTabPosition = 1
        val isCurrentTabInPlay =
            view?.findViewById<ViewPager>(R.id.viewPager)
                ?.let { it.currentItem == inPlayTabPosition } ?: false

        badge?.let {
            it.findViewById<TextView>(R.id.tabTitle)?.let { tabTitle ->
                tabTitle.text = pagerAdapter?.getPageTitle(inPlayTabPosition)
                val titleColorId = if (isCurrentTabInPlay) {
                    R.color.selectedTabTextColor
                } else {
                    R.color.unselectedTabTexColor
                }
                tabTitle.setTextColor(resourceUtils.getColor(titleColorId))
            }
        }
    }

    /**
     * Does nothing before the tabs are built, with fewer than two tabs, or when tab 1 has no
     * custom view.
     */
    private fun updateTabCount(mEventCount: Int) {
        val tabCount = view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0
        val inPlayTabPosition = 1
        if (tabCount > inPlayTabPosition) {
            view?.findViewById<TabLayout>(R.id.tabLayout)
                ?.getTabAt(inPlayTabPosition)
                ?.customView?.let { inPlayTabCount ->
                    setTabBadge(inPlayTabCount, mEventCount)
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LiveData delivers values only while the fragment is started. Before the view exists,
        // updateTabCount finds no tab layout and does nothing.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(InPlaySportContainerViewModel::class.java)
        viewModel.liveMatchCount.observe(this, Observer { updateTabCount(it) })
        // An unknown category id fails fast here. Because categoryId is lateinit, arguments must
        // be present for createTrace below to work.
        arguments?.let {
            val args = InPlaySportContainerFragmentArgs.fromBundle(it)
            pagerIndex = args.pagerIndex
            cardId = args.cardId
            subeventId = args.subeventId
            categoryId = Sport.fromId(args.categoryId)
                ?: throw IllegalStateException("Invalid category ID: ${args.categoryId}")
            title =
                getString(CategoryTitleMapper.getTitle(categoryId.id))
        }
        // Started on create and stopped in onResume, so it times the span from creation to resume.
        loadTrace = createTrace()
        loadTrace.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_in_play_sport_container, container, false)
    }

    override fun onDestroy() {
        // Clears the adapter's fragments and refreshes the view model before the base class tears
        // down.
        pagerAdapter?.clearFragments()
        viewModel.refresh()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Tells the adapter that no page is selected while paused; onResume sends an event to the
        // selected page again.
        pagerAdapter?.notifyNoneSelected()
    }

    override fun onResume() {
        super.onResume()
        // Requests the live-match count for this sport on every resume.
        viewModel.getNumberOfLiveMatches(categoryId)
        pagerAdapter?.sendEventToSelected(UpdateSourceListener.UpdateSource.FROM_ON_RESUME)
        loadTrace.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabs()
        val baseActivity = activity as? BaseActivity
        baseActivity?.toolbar?.let { toolbar ->
            toolbar.updateSingleTitle(title)
            toolbar.setNavIconAsHamburger(activity)
        }
        // Posted to the view's queue so the restored page is applied after the current UI work,
        // once initTabs has set up the pager and tabs.
        view.post {
            this.view?.findViewById<TabLayout>(R.id.tabLayout)?.setScrollPosition(pagerIndex, 0.0f, true)
            this.view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = pagerIndex
        }
    }

    companion object {
        internal const val COUPON_TAB_VIEW = "couponTab"
        internal const val IN_PLAY_TAB_VIEW = "inPlayTab"
        internal const val OUTRIGHTS_TAB_VIEW = "outrightsTab"
        /**
         * The defaults match InPlaySportContainerFragmentArgs, so omitted values read back the
         * same.
         */
        fun toDirections(categoryId: Long, pagerIndex: Int = 0, cardId: Long = -1, subeventId: Long = -1): NavDirections {
            return GlobalNavDirections.actionGlobalInPlaySportContainerFragment(categoryId, pagerIndex, cardId, subeventId)
        }
    }
}
