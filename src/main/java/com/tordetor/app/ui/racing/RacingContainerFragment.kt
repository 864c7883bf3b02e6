/*
 * Hosts the horse racing or greyhound tabs in a ViewPager with a TabLayout. onCreate reads the
 * navigation arguments to fix the race type and build the pager adapter with the preselected tab,
 * card, subevent and filter. onViewCreated wires the pager and tabs and jumps to the stored tab.
 * The page listener writes each selected position back into the fragment's arguments, so a
 * recreated view reopens on the last tab. The adapter is told about tab changes, resume, pause and
 * detach, and each selected tab is reported as an analytics screen view.
 */
package com.tordetor.app.ui.racing

import android.os.Bundle
import android.view.View
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R
import com.tordetor.app.ui.common.AppUpdateFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.LoadingStateController.LoadingHost
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.racing.content.PreselectedData
import com.tordetor.app.ui.views.racecard.RacingTabsAdapter
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.bet.model.FilterType
import app.market.type.RacingCategory
import java.util.Locale

class RacingContainerFragment : AppUpdateFragment(), LoadingHost {

    private lateinit var raceType: RacingCategory

    var pagerAdapter: RacingTabsAdapter? = null
        private set

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * The loading controller is given the fragment's progress show, message and hide functions as
     * callbacks.
     */
    override val loadingController = LoadingStateController(::showProgress, ::setProgressMessage, ::hideProgress)

    private fun notifyPageSelected(container: RacingContainerFragment, position: Int) {
        container.trackPageView(position)
    }

    /**
     * Nulls pass through for tab, card and subevent. The filter name is upper-cased with
     * Locale.ROOT so parsing does not depend on the device locale. With no filter it falls back to
     * BY_TIME's name: "by_time" becomes "BY_TIME", and null becomes FilterType.BY_TIME.name.
     */
    private fun buildFilterParams(args: RacingContainerFragmentArgs?): PreselectedData {
        val tabIndex = args?.preSelectedTab
        val cardId = args?.preSelectedCardId
        val subevent = args?.preSelectedSubeventId
        val filterName = args?.preSelectedFilter?.toUpperCase(Locale.ROOT) ?: FilterType.BY_TIME.name
        val filter = FilterType.parse(filterName)
        return PreselectedData(tabIndex, cardId, subevent, filter)
    }

    /**
     * Only onPageSelected does work; the scroll callbacks are required by the interface.
     */
    private fun createPageChangeListener() {
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                /* no-op */
            }

            override fun onPageScrollStateChanged(state: Int) {
                /* no-op */
            }

            override fun onPageSelected(position: Int) {
                pagerAdapter?.sendEventAt(position, UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED)
                // Storing the position in arguments makes fragmentArgs.preSelectedTab return it
                // later. If tab 2 is selected and the view is rebuilt, onViewCreated scrolls
                // straight back to 2.
                arguments?.putInt("preSelectedTab", position)
                notifyPageSelected(this@RacingContainerFragment, position)
            }
        }
    }

    private fun setupViewPager(): ViewPager {
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPagerRacing)
        // Keeps pages up to two positions either side of the current one alive instead of
        // recreating them on swipe.
        viewPager.setOffscreenPageLimit(2)
        viewPager.setAdapter(pagerAdapter)
        // Nothing is attached if createPageChangeListener has not run; onCreate calls it before
        // the view exists.
        pageChangeListener?.let { listener -> viewPager.addOnPageChangeListener(listener) }

        return viewPager
    }

    private fun setupTabs() {
        val viewPager = setupViewPager()
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayoutRacing)
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Only positions 0 to 2 of the greyhound and horse racing categories have screen names. For
     * any other position or category the name is null and nothing is tracked.
     */
    private fun trackPageView(position: Int) {
        val screenName = when (raceType) {
            RacingCategory.GREYHOUNDS -> when (position) {
                0 -> "Greyhounds_Coupon"
                1 -> "Greyhounds_AntePost"
                2 -> "Greyhounds_International"
                else -> null
            }
            RacingCategory.HORSERACING -> when (position) {
                0 -> "Horse_Racing_Coupon"
                1 -> "Horse_Racing_AntePost"
                2 -> "Horse_Racing_International"
                else -> null
            }
            else -> null
        }
        
        screenName?.let {
            AnalyticsTracker.trackScreen(ScreenEvent(it))
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createPageChangeListener()
        // fragmentArgs parses the arguments again on every access.
        val args = fragmentArgs
        // Use the race type from arguments
        val raceTypeName = args?.raceTypeName ?: RacingCategory.HORSERACING.name
        // valueOf throws IllegalArgumentException if the name matches no RacingCategory constant.
        raceType = RacingCategory.valueOf(raceTypeName)
        // The adapter uses childFragmentManager, so the tab fragments are children of this
        // fragment.
        pagerAdapter = RacingTabsAdapter(childFragmentManager, activity, raceType, buildFilterParams(fragmentArgs))
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the adapter's fragments when the fragment detaches from its activity.
        pagerAdapter?.clearFragments()
    }

    override fun onPause() {
        super.onPause()
        // On pause the adapter is told that no tab is selected; onResume tells the current tab
        // again with the FROM_ON_RESUME source.
        pagerAdapter?.notifyNoneSelected()
    }

    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity)?.toolbar?.run {
            // Any race type other than horse racing gets the greyhounds title.
            val titleRes = if (raceType == RacingCategory.HORSERACING)
                R.string.racing_title_horse_races else R.string.racing_title_greyhounds

            updateSingleTitleRes(titleRes)
            setNavIconAsHamburger(activity)
        }

        pagerAdapter?.sendEventToSelected(UpdateSourceListener.UpdateSource.FROM_ON_RESUME)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTabs()
        // Falls back to tab 0 only when there are no arguments or preSelectedTab is null.
        val tabInitial: Int = fragmentArgs?.preSelectedTab ?: 0
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayoutRacing)
        // The tab indicator and the pager are both moved to the same starting tab, so the
        // highlighted tab matches the page shown.
        tabLayout?.setScrollPosition(tabInitial, 0f, true)
        requireView().findViewById<ViewPager>(R.id.viewPagerRacing)?.setCurrentItem(tabInitial)
    }

    val fragmentArgs : RacingContainerFragmentArgs? get() = arguments?.let {
        RacingContainerFragmentArgs.parse(it)
    }

    override fun refreshLoading() = super<LoadingHost>.refreshLoading()

    override val layoutId = R.layout.fragment_racing_container
    override val presenter: BasePresenter<*>? = null

    override fun onNoContent() {}

    companion object {
        /**
         * Turns null optionals into -1 before building the navigation action; the filter is passed
         * on unchanged, including null.
         */
        fun create(
            raceType: RacingCategory,
            tab: Int? = null,
            cardId: Long? = null,
            subeventId: Long? = null,
            filter: String? = null,
        ): NavDirections = RacingContainerFragmentDirections.actionToRacingContainer(
            raceType.name,
            tab ?: -1,
            cardId ?: -1,
            subeventId ?: -1,
            filter
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
