/*
 * Shows market reports as tabbed pages in a ViewPager, with a floating button that opens a panel
 * for choosing between day and future reports. onCreate reads the navigation arguments into the
 * date, report type, category and key, then builds the pager adapter and view model. onViewCreated
 * wires the tabs and click listeners, and that setup relies on those fields already being set.
 * Choosing a filter rewrites raceCategoryType, stores the choice on the view model, reconfigures
 * the visible page and closes the panel: a circular reveal on Lollipop and later, a cross-fade
 * below it. RevealState keeps the opening geometry so the closing animation shrinks back to the
 * same centre.
 */
package com.tordetor.app.ui.marketreports

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R
import com.tordetor.app.common.k.FormSource
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.racing.PageCountProvider
import com.tordetor.app.ui.views.marketreport.MarketReportsPagerAdapter
import com.tordetor.app.utils.common.ViewUtils
import app.betting.report.ReportType
import app.market.type.CategoryType
import app.navigation.actions.GlobalNavDirections
import java.util.Date
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class MarketReportsContainerFragment : BaseFragment(), PageCountProvider {

    /**
     * Built in onCreate. The page listener and the filter actions both reach report pages through
     * it.
     */
    lateinit var pagerAdapter: MarketReportsPagerAdapter

    /**
     * Must exist before configurePager registers it, which is why onCreate calls
     * createPageChangeListener first.
     */
    private lateinit var pageChangeListener: ViewPager.OnPageChangeListener
    /**
     * Report type of the selected tab. It is updated on every page change and read when a filter
     * is applied to find the page to refresh.
     */
    private lateinit var marketReportType: ReportType
    /**
     * Set from the arguments and rewritten by applyReportFilter. ANTEPOST is the category paired
     * with the BY_FUTURE filter.
     */
    private lateinit var raceCategoryType: CategoryType
    private lateinit var viewModel: MarketReportsAnalyticsViewModel
    /**
     * Stays 0 when the fragment has no arguments. It is passed to the pager adapter.
     */
    private var reportKey: Long = 0
    private var date: Date = Date()
    private val revealState = RevealState()
    private lateinit var entryPoint: FormSource

    /**
     * An offscreenPageLimit of 2 keeps up to two pages on each side of the current one attached
     * instead of destroyed.
     */
    private fun configurePager(): ViewPager {
        return requireView().findViewById<ViewPager>(R.id.marketReportsViewPager).apply {
            offscreenPageLimit = 2
            adapter = pagerAdapter
            addOnPageChangeListener(pageChangeListener)
        }
    }

    /**
     * The tab is selected after setupWithViewPager so the opening tab matches the report type from
     * the arguments. Selecting a tab other than the current one moves the pager, which runs
     * onPageSelected.
     */
    private fun setupTabs() {
        val viewPager = configurePager()
        requireView().findViewById<TabLayout>(R.id.marketReportsTabLayout).apply {
            setupWithViewPager(viewPager)
            getTabAt(pagerAdapter.getPositionForReportType(marketReportType))?.select()
        }
    }

    private fun createPageChangeListener() {
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            // Refreshes the newly selected page with the stored date and category, records its
            // report type for later filter changes, and scrolls its tool tips back to the start.
            override fun onPageSelected(position: Int) {
               pagerAdapter.updateFragment(date, position, raceCategoryType)
               marketReportType = pagerAdapter.getReportTypeForPosition(position)
               pagerAdapter.getExistingFragment(position)?.scrollToolTipsToFirst()
            }
            override fun onPageScrollStateChanged(state: Int) { }
        }
    }

    private fun setupClickListeners() {
        // The starting filter follows the category: ANTEPOST gives BY_FUTURE, and any other
        // category, for example UKIRELAND, gives BY_DAY.
        viewModel.selectedToolTip = when (raceCategoryType) {
            CategoryType.ANTEPOST -> MarketReportFilter.BY_FUTURE
            else -> MarketReportFilter.BY_DAY
        }
        updateFilterSelection(viewModel.selectedToolTip)

        requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.revealFilterLayout()
            } else {
                crossFadeViews(
                    requireView().findViewById(R.id.marketReportFilterLayout),
                    requireView().findViewById(R.id.marketReportFilterTypeButton))
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.marketReportFilterOptionFuture)
            .setOnClickListener {
                applyReportFilter(MarketReportFilter.BY_FUTURE)
            }

        requireView().findViewById<ConstraintLayout>(R.id.marketReportFilterOptionDay)
            .setOnClickListener {
                applyReportFilter(MarketReportFilter.BY_DAY)
        }
    }

    /**
     * A null selection hides both markers. onDetach sets the stored selection to null.
     */
    private fun updateFilterSelection(selection: MarketReportFilter?) {
        requireView().findViewById<View>(R.id.marketReportFilterDaySelected).visibility =
            if (selection == MarketReportFilter.BY_DAY) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.marketReportFilterFutureSelected).visibility =
            if (selection == MarketReportFilter.BY_FUTURE) View.VISIBLE else View.GONE
    }

    /**
     * Called from onResume so the button and the panel are never visible together when the
     * fragment comes back.
     */
    private fun updateFabVisibility() {
        if (requireView().findViewById<ViewGroup>(R.id.marketReportFilterLayout).isShown) {
            requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).hide()
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).show()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun revealFilterLayout() {
        // Centre of the button in its parent's coordinates. For example, right 1000 and width 112
        // give 944.
        revealState.centerX = requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).right - requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).width / 2
        revealState.centerY = requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).bottom - requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).height / 2

        // createCircularReveal takes coordinates relative to the revealed view, so the panel's top
        // offset is subtracted. For example, a centre y of 1800 with the panel at y 1500 becomes
        // 300.
        revealState.centerY -=  requireView().findViewById<ConstraintLayout>(R.id.marketReportFilterLayout).y.roundToInt()
        // Starting at half the button's width makes the reveal grow out of a circle the size of
        // the button.
        revealState.startRadius = requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).width / 2f
        // If no display info is returned, nothing happens: the panel stays hidden and the button
        // stays visible.
        ViewUtils.helpers.getDisplayInfo(resourceUtils.resources)?.let {
            // The radius is sqrt(screenWidth² + (panelHeight/2)²), using integer halving. For
            // example, width 1080 and height 600 give sqrt(1080² + 300²) ≈ 1120.9.
            revealState.revealRadius =
                sqrt(it.widthPixels.toDouble().pow(2) + (requireView().findViewById<ConstraintLayout>(R.id.marketReportFilterLayout).height / 2).toDouble().pow(2)).toFloat()

            val animator =
                ViewAnimationUtils.createCircularReveal(requireView().findViewById(R.id.marketReportFilterLayout),
                    revealState.centerX, revealState.centerY,
                    revealState.startRadius, revealState.revealRadius)

            // The panel is shown before the animator starts so the reveal is visible while it
            // runs.
            requireView().findViewById<ConstraintLayout>(R.id.marketReportFilterLayout).show()
            requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).hide()
            animator.duration = 300
            animator.start()
        }
    }

    /**
     * Runs the reveal in reverse, from revealRadius down to 0 around the stored centre. The panel
     * is hidden only when the animation ends, because hiding it earlier would cut the animation
     * short.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun hideFilterLayout(withFab: Boolean) {
        val animator =
            ViewAnimationUtils.createCircularReveal(requireView().findViewById(R.id.marketReportFilterLayout),
                revealState.centerX, revealState.centerY,
                revealState.revealRadius, 0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                requireView().findViewById<ViewGroup>(R.id.marketReportFilterLayout).hide()
                if (withFab) {
                    requireView().findViewById<FloatingActionButton>(R.id.marketReportFilterTypeButton).show()
                }
            }
        })
        animator.duration = 150
        animator.start()
    }

    /**
     * Both views are disabled for the whole fade to block taps, and AlphaEndListener re-enables
     * them when the fade-out finishes. When the button is the view fading in, both fades wait 300
     * ms before starting.
     */
    private fun crossFadeViews(fadingIn : View, fadingOut: View) {
        fadingIn.isEnabled = false
        fadingOut.isEnabled = false
        val delay = if (fadingIn is FloatingActionButton) {
            300
        } else {
            0
        }
        // Alpha is zeroed before showing so the view does not flash at full opacity.
        fadingIn.alpha = 0f
        fadingIn.show()
        fadingIn.animate()
            .alpha(1f)
            .setStartDelay(delay.toLong())
            .setDuration(500)
            .setListener(null)

        fadingOut.animate()
            .alpha(0f)
            .setStartDelay(delay.toLong())
            .setDuration(500)
            .setListener(object : AlphaEndListener(fadingOut, fadingIn) {})
    }

    /**
     * Worked through: ANTEPOST with BY_DAY becomes UKIRELAND. Any other category with BY_DAY stays
     * unchanged. Any category with BY_FUTURE becomes ANTEPOST.
     */
    private fun applyReportFilter(filter: MarketReportFilter) {
        // Antepost only belongs to the future filter; any other filter falls back to UK & Ireland
        raceCategoryType = if(raceCategoryType == CategoryType.ANTEPOST) {
            CategoryType.UKIRELAND
        } else {
            getCurrentRaceCategory()
        }
        raceCategoryType = when (filter) {
            MarketReportFilter.BY_FUTURE -> {
                CategoryType.ANTEPOST
            }
            else -> {
                raceCategoryType
            }
        }

        viewModel.selectedToolTip = filter
        updateFilterSelection(viewModel.selectedToolTip)

        // Only the page for the current report type is reconfigured, and it uses the current time
        // rather than the stored date. If that page does not exist yet, nothing is refreshed.
        val fragment = pagerAdapter.getExistingFragment(
            pagerAdapter.getPositionForReportType(marketReportType))
        fragment?.configure(Date(), marketReportType, raceCategoryType)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideFilterLayout(true)
        } else {
            crossFadeViews(
                requireView().findViewById(R.id.marketReportFilterTypeButton),
                requireView().findViewById(R.id.marketReportFilterLayout)
            )
        }
    }

    /**
     * valueOf on the constant's own name returns the same constant.
     */
    private fun getCurrentRaceCategory() : CategoryType {
        return CategoryType.valueOf(raceCategoryType.name)
    }

    /**
     * The listener is built first because setupTabs registers it later. The lateinit fields below
     * are assigned only when arguments are present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createPageChangeListener()

        arguments?.let {
            val args = MarketReportsContainerFragmentArgs.fromBundle(it)
            // args.date holds epoch milliseconds, as written by createArguments.
            date = Date(args.date)
            marketReportType =
                ReportType.valueOf(args.marketReportName)
            raceCategoryType =
                CategoryType.valueOf(args.raceCategoryType)
            entryPoint = FormSource.valueOf(args.marketReportsEntryPoint)
            reportKey = args.selectedBetId
        }

        pagerAdapter = MarketReportsPagerAdapter(childFragmentManager, resourceUtils, reportKey, raceCategoryType)
        // The view model must exist before onViewCreated, since setupClickListeners writes
        // selectedToolTip on it.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[MarketReportsAnalyticsViewModel::class.java]
        viewModel.trackMarketReportEntry(marketReportType, entryPoint)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_market_reports_container, container, false)
    }

    /**
     * Passes the activity's fragment manager to the adapter's retainFragments and resets the
     * stored filter selection.
     */
    override fun onDetach() {
        super.onDetach()
        activity?.supportFragmentManager?.let { pagerAdapter.retainFragments(it) }
        viewModel.selectedToolTip = null
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitleRes(R.string.market_movers)
            setNavIconAsHamburger(activity)
        }
        updateFabVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        setupClickListeners()
    }

    /**
     * Returns the index of the pager's current page.
     */
    override val pageCount: Int
        get() = requireView().findViewById<ViewPager>(R.id.marketReportsViewPager).currentItem

    /**
     * Written when the panel opens and read when it closes, so both animations share the same
     * centre and radius.
     */
    private class RevealState {
        var centerX = 0
        var centerY = 0
        var startRadius = 0f
        var revealRadius = 0f
    }

    /**
     * When the fade-out ends, the faded view is set to gone so it no longer takes layout space or
     * taps, and both views are enabled again.
     */
    private open class AlphaEndListener(private val fadingView: View, private val otherView: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            fadingView.gone()
            otherView.isEnabled = true
            fadingView.isEnabled = true
        }
    }

    companion object {
        /**
         * Report type, category and entry point travel as strings, which onCreate turns back into
         * enum constants with valueOf. The date is sent as epoch milliseconds.
         */
        fun createArguments(date: Date, marketReportType: ReportType, raceCategoryType: CategoryType?, reportKey: Long, marketReportsEntryPoint: FormSource) = run {
            GlobalNavDirections.actionGlobalMarketReportsContainerFragment(date.time, reportKey, marketReportType.name, raceCategoryType.toString(), marketReportsEntryPoint.name)
        }
    }
}
