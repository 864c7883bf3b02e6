/*
 * Shows one market report list (the chosen ReportType for a race category) in a sortable
 * RecyclerView, with a ViewPager2 strip of dismissible tool tips above it. Report type, category
 * and preselected bet id come from the arguments built by newInstance, and configure can replace
 * the type and category later. MarketReportsViewModel loads the reports and publishes ViewState
 * values, which renderState turns into list contents, a no-connection view or an error. Header
 * taps flip the sort arrows and ask the adapter to re-sort. Bet taps and tool tip state are passed
 * to the view model, and report taps open race details through the host activity.
 */
package com.tordetor.app.ui.marketreports

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tordetor.app.R
import app.analytics.events.JalvedorEventTracker
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.main.home.ItemSpacingDecoration
import com.tordetor.app.ui.racedetails.RaceDetailsFragment
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.marketreport.MarketReportsAdapter
import com.tordetor.app.ui.views.marketreport.MarketReportsListener
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.market.type.CategoryType
import app.market.type.RacingCategory as SportType
import java.util.Date

/**
 * Fragment to show the different lists of market reports, such as steamers and movers.
 */
class MarketReportsFragment : BaseFragment(), MarketReportsListener, SelectedBetsListener {

    /**
     * Created in onCreate and observed for its whole lifetime, so loads started before the view
     * exists still reach renderState.
     */
    private lateinit var marketReportsViewModel: MarketReportsViewModel
    /**
     * Created once in onCreate and re-attached to the RecyclerView in each onStart, so the loaded
     * items outlive view recreation.
     */
    private lateinit var adapter: MarketReportsAdapter

    /**
     * Set from the arguments in onCreate and replaced by configure. It picks the report loaded,
     * the tool tips shown and whether the bookmaker column appears.
     */
    private lateinit var marketReportType: ReportType
    /**
     * Only set in onCreate when the arguments hold a category, or later by configure.
     * loadMarketReports and onReportClicked read it.
     */
    private lateinit var raceCategoryType: CategoryType
    private lateinit var viewPager: ViewPager2
    /**
     * Built in setUpToolTips, so methods that use it are only valid after onViewCreated.
     */
    private lateinit var toolTipsPagerAdapter: MarketReportsToolTipAdapter

    fun scrollToolTipsToFirst() {
        // With a single page there is nothing to scroll back to.
        if (toolTipsPagerAdapter.itemCount > 1) {
            view?.findViewById<ViewPager2>(R.id.toolTipsViewPager)?.setCurrentItem(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        marketReportsViewModel = ViewModelProviders.of(this, viewModelFactory).get(MarketReportsViewModel::class.java)
        marketReportsViewModel.uiState.observe(this, Observer {
            renderState(it)
        })
        // A missing report type means newInstance got a null type, so this falls back to STEAMER.
        // valueOf throws IllegalArgumentException if the stored string is not a ReportType
        // name.
        marketReportType = ReportType.valueOf(arguments?.getString(KEY_MARKET_REPORT_TYPE) ?: ReportType.STEAMER.name)
        val selectedBetId = arguments?.getLong(KEY_SELECTED_BET_ID)
        // Reads the report type a second time. When the key is present this sets the same value as
        // the fallback line above.
        arguments?.getString(KEY_MARKET_REPORT_TYPE)?.let { marketReportType = ReportType.valueOf(it) }
        arguments?.getString(KEY_RACE_CATEGORY_TYPE)?.let { raceCategoryType = CategoryType.valueOf(it) }
        // An absent selected bet id reaches the adapter as 0, either from getLong's default or
        // from the null arguments case.
        adapter = MarketReportsAdapter(
            items = mutableListOf(),
            marketReportType = marketReportType,
            selectedBetId = selectedBetId ?: 0,
            marketReportsAdapterListener = this,
            selectedBetsListener = this,
            imageService = imageService,
            resourceUtils = resourceUtils
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_race_market_report, container, false)

        // The bookmaker header is made visible only for MOVER reports when this resource flag is
        // true. Otherwise the layout's own visibility is left as is.
        val showBookieNameColumn = resourceUtils.getBoolean(R.bool.show_bookie_column_on_movers)
        if (marketReportType == ReportType.MOVER && showBookieNameColumn) {
            rootView.findViewById<ConstraintLayout>(R.id.markerReportHeaderBookie).visibility = View.VISIBLE
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume with the current date, so a date passed earlier to configure is
        // not reused here.
        loadMarketReports()
    }

    override fun onStart() {
        super.onStart()
        with(requireView().findViewById<RecyclerView>(R.id.marketReportsRecyclerView)) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@MarketReportsFragment.adapter
            // onStart runs on every return to the foreground. This check stops a second divider
            // being stacked on each restart.
            if (itemDecorationCount == 0) this.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The icons used for sorting arrows
        requireView().findViewById<ImageView>(R.id.markerReportHeaderRunnerArrow).tag = R.drawable.ic_arrow_down
        requireView().findViewById<ImageView>(R.id.markerReportHeaderSwingArrow).tag = R.drawable.ic_arrow_down
        requireView().findViewById<ImageView>(R.id.markerReportHeaderNowArrow).tag = R.drawable.ic_arrow_down
        requireView().findViewById<ImageView>(R.id.markerReportHeaderWasArrow).tag = R.drawable.ic_arrow_down
        requireView().findViewById<ImageView>(R.id.markerReportHeaderBookieArrow).tag = R.drawable.ic_arrow_down

        // Sort the list displayed when the sorting headers are clicked.
        requireView().findViewById<ConstraintLayout>(R.id.markerReportHeaderRunner)
            .setOnClickListener {
                with(requireView().findViewById<ImageView>(R.id.markerReportHeaderRunnerArrow)) {
                    toggleSortArrow(this, listOf(
                        requireView().findViewById(R.id.markerReportHeaderSwingArrow),
                        requireView().findViewById(R.id.markerReportHeaderNowArrow),
                        requireView().findViewById(R.id.markerReportHeaderBookieArrow),
                        requireView().findViewById(R.id.markerReportHeaderWasArrow)
                    )) {
                        // The adapter gets true when the arrow now points down. For example, a tap
                        // on a hidden arrow shows it pointing down and passes true, and the next
                        // tap flips it up and passes false.
                        adapter.sortByBetName(this.tag == R.drawable.ic_arrow_down)
                    }
                }
            }

        // Swing column
        requireView().findViewById<ConstraintLayout>(R.id.markerReportHeaderSwing)
            .setOnClickListener {
                with(requireView().findViewById<ImageView>(R.id.markerReportHeaderSwingArrow)) {
                    toggleSortArrow(this, listOf(
                        requireView().findViewById(R.id.markerReportHeaderRunnerArrow),
                        requireView().findViewById(R.id.markerReportHeaderNowArrow),
                        requireView().findViewById(R.id.markerReportHeaderBookieArrow),
                        requireView().findViewById(R.id.markerReportHeaderWasArrow)
                    )) {
                        adapter.sortByMarketShareSwing(this.tag == R.drawable.ic_arrow_down)
                    }
                }
            }

        // Previous odds column
        requireView().findViewById<ConstraintLayout>(R.id.markerReportHeaderWas)
            .setOnClickListener {
                with(requireView().findViewById<ImageView>(R.id.markerReportHeaderWasArrow)) {
                    toggleSortArrow(this, listOf(
                        requireView().findViewById(R.id.markerReportHeaderRunnerArrow),
                        requireView().findViewById(R.id.markerReportHeaderNowArrow),
                        requireView().findViewById(R.id.markerReportHeaderBookieArrow),
                        requireView().findViewById(R.id.markerReportHeaderSwingArrow)
                    )) {
                        // Unlike the other columns, this sort also gets the report type.
                        adapter.sortByOriginalOdds(this.tag == R.drawable.ic_arrow_down, marketReportType)
                    }
                }
            }

        // Current odds column
        requireView().findViewById<ConstraintLayout>(R.id.markerReportHeaderNow)
            .setOnClickListener {
                with(requireView().findViewById<ImageView>(R.id.markerReportHeaderNowArrow)) {
                    toggleSortArrow(this, listOf(
                        requireView().findViewById(R.id.markerReportHeaderRunnerArrow),
                        requireView().findViewById(R.id.markerReportHeaderSwingArrow),
                        requireView().findViewById(R.id.markerReportHeaderBookieArrow),
                        requireView().findViewById(R.id.markerReportHeaderWasArrow)
                    )) {
                        adapter.sortByBestOdds(this.tag == R.drawable.ic_arrow_down)
                    }
                }
            }

        // Bookmaker column, not present in every layout
        requireView().findViewById<ConstraintLayout?>(R.id.markerReportHeaderBookie)
            ?.setOnClickListener {
                with(requireView().findViewById<ImageView>(R.id.markerReportHeaderBookieArrow)) {
                    toggleSortArrow(this, listOf(
                        requireView().findViewById(R.id.markerReportHeaderRunnerArrow),
                        requireView().findViewById(R.id.markerReportHeaderSwingArrow),
                        requireView().findViewById(R.id.markerReportHeaderNowArrow),
                        requireView().findViewById(R.id.markerReportHeaderWasArrow)
                    )) {
                        adapter.sortByBookmakerName(this.tag == R.drawable.ic_arrow_down)
                    }
                }
            }

        // Retry button
        requireView().findViewById<AppMediumButton>(R.id.retryButton)
            .setOnClickListener {
                loadMarketReports()
            }

        // Tool Tips
        setUpToolTips()
        marketReportsViewModel.toolTipDisabled
            .observe(viewLifecycleOwner, Observer {
                toolTipsPagerAdapter.updateToolTips()
            })
    }

    /**
     * Sets the type and category and loads reports for the given date at once. The date is not
     * kept, so later reloads from onResume or Retry use the current date.
     */
    fun configure(date: Date, marketReportType: ReportType, raceCategoryType: CategoryType) {
        this.marketReportType = marketReportType
        this.raceCategoryType = raceCategoryType
        loadMarketReports(date)
    }

    /**
     * Navigates only when the host is a BaseActivity. Other hosts ignore the tap. The sport is
     * always horse racing here.
     */
    override fun onReportClicked(report: OddsReport) {
        val route = RaceDetailsFragment.buildRaceDetailsRoute(
            report.eventName,
            report.subeventId,
            report.subeventName,
            SportType.HORSERACING,
            raceCategoryType,
            report.startTime
        )

        (activity as? BaseActivity)?.navigateToDestination(
            direction = route,
            trackingName = "Horse_Racing_Subevent"
        )
    }

    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        // Analytics are sent only when the view model reports that the selection was accepted.
        if (marketReportsViewModel.selectBet(bet, ::openJalveDor)) {
            val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)
            JalvedorEventTracker.trackBetAdded(bet, "Market_Reports", categoryName.horseRacing, marketType)
        }
    }

    /**
     * The odds format comes from the view model on every read rather than being cached.
     */
    override val marketSelection get() = marketReportsViewModel.getOddsFormat()

    /**
     * Returns the list of IDs of bets that are marked as selected.
     */
    override val marketTypeIds: List<Long> get() = marketReportsViewModel.getSelectedBetIds()

    private fun loadMarketReports(date: Date? = null) {
        val actualDate = date ?: Date()
        // showAllMarketReport is true only for the ANTEPOST category.
        marketReportsViewModel.loadMarketReports(
            date = actualDate,
            reportType = marketReportType,
            raceCategoryType = raceCategoryType,
            showAllMarketReport = raceCategoryType == CategoryType.ANTEPOST
        )
    }

    private fun renderState(viewState: ViewState) {
        // Runs for every state, so an earlier no-connection screen is cleared before the new state
        // is handled. An error state may hide the list again.
        showContent()
        when (viewState.type) {
            ViewStateType.LOADING -> {
                // The loading reset applies only while the list is empty. A refresh over existing
                // items leaves them visible until the new data arrives.
                if (adapter.itemCount == 0) resetHost()
            }
            ViewStateType.COMPLETED -> {
                goBack()
                viewState.data?.let {
                    // Assumes a COMPLETED state always carries a List<OddsReport>. Any other
                    // type fails with ClassCastException once the adapter reads its elements.
                    @Suppress("UNCHECKED_CAST") val marketReports = it as List<OddsReport>
                    adapter.setItems(marketReports)
                }
            }
            ViewStateType.ERROR -> {
                goBack()
                when {
                    viewState.error is NetworkException -> showNoConnection()
                    viewState.error is MaintenanceException -> toolbarHost?.showMaintenance()
                    // A blank or missing message falls back to the generic error string. Otherwise
                    // the server text is shown as it is.
                    viewState.error?.message.isNullOrBlank() -> showErrorMessage(R.string.app_generic_error_reason)
                    else -> showMessage(viewState.error?.message)
                }
            }
        }
    }

    /**
     * The list and the no-connection view are swapped by visibility. showContent performs the
     * reverse swap.
     */
    private fun showNoConnection() {
        requireView().findViewById<View>(R.id.marketReportsRecyclerView).gone()
        requireView().findViewById<View>(R.id.marketReportsNoConnectionView).show()
    }

    private fun showContent() {
        requireView().findViewById<View>(R.id.marketReportsRecyclerView).show()
        requireView().findViewById<View>(R.id.marketReportsNoConnectionView).gone()
    }

    private fun setUpToolTips() {
        viewPager = requireView().findViewById(R.id.toolTipsViewPager)
        // Turning off clipping lets neighbouring pages draw into the padding. The page limit keeps
        // three pages on each side laid out for the transformer.
        viewPager.clipToPadding = false
        viewPager.offscreenPageLimit = 3
        viewPager.setPageTransformer(MarketReportsPageTransformer())
        viewPager.addItemDecoration(ItemSpacingDecoration(45f, 15f, 15f, RecyclerView.HORIZONTAL, true))

        // The adapter gets callbacks instead of the view model, so disabling and checking tool
        // tips both go through MarketReportsViewModel.
        toolTipsPagerAdapter = MarketReportsToolTipAdapter(marketReportType, ::disableToolTip, ::isToolTipDisabled, ::closeToolTipSection)
        val displayMetrics = Resources.getSystem().displayMetrics
        // Converts 15 dp to pixels with the system density. For example, a density of 2.0 gives 30
        // px at the top and bottom.
        viewPager.setPadding(0, (15f * displayMetrics.density).toInt(), 0, (15f * displayMetrics.density).toInt())
        viewPager.adapter = toolTipsPagerAdapter
        // Filled right away so the strip shows its current tool tips before the toolTipDisabled
        // observer fires.
        toolTipsPagerAdapter.updateToolTips()
    }

    private fun disableToolTip(type: ReportType, toolTipType: ToolTipType) {
        marketReportsViewModel.disableToolTip(type, toolTipType)
    }

    private fun isToolTipDisabled(type: ReportType, toolTipType: ToolTipType): Boolean {
        return marketReportsViewModel.isToolTipDisabled(type, toolTipType)
    }

    /**
     * Only hides the pager. It stays hidden until the view is recreated.
     */
    private fun closeToolTipSection() {
        requireView().findViewById<View>(R.id.toolTipsViewPager).gone()
    }

    private fun toggleSortArrow(view: ImageView, list: List<ImageView?>, action: (() -> Unit)?) {
        // isShown is false when the arrow or any of its parents is not visible. A hidden arrow is
        // reset to pointing down instead of being flipped, so the first tap on a column always
        // starts in the down direction.
        if (!view.isShown) {
            view.setImageResource(R.drawable.ic_arrow_down)
            view.tag = R.drawable.ic_arrow_down
            view.show()
        } else {
            if (view.tag == R.drawable.ic_arrow_down) {
                view.setImageResource(R.drawable.ic_arrow_up)
                view.tag = R.drawable.ic_arrow_up
            } else {
                view.setImageResource(R.drawable.ic_arrow_down)
                view.tag = R.drawable.ic_arrow_down
            }
        }
        // Only one column shows an arrow at a time. Nulls are skipped because the bookmaker arrow
        // may be absent from the layout.
        list.forEach { if (it != null) it.hide() }
        // The action runs after the tag is updated, so the sort lambdas read the new direction.
        action?.invoke()
    }

    companion object {

        /**
         * These keys link newInstance to the reads in onCreate and must match on both sides.
         */
        const val KEY_MARKET_REPORT_TYPE = "MarketReportsFragment.KEY_MARKET_REPORT_TYPE"
        const val KEY_RACE_CATEGORY_TYPE = "MarketReportsFragment.KEY_RACE_CATEGORY_TYPE"
        const val KEY_SELECTED_BET_ID = "MarketReportsFragment.KEY_SELECTED_BET_ID"

        fun newInstance(reportType: ReportType?, raceCategoryType: CategoryType, selectedBetId: Long) =
            MarketReportsFragment().apply {
                val args = Bundle()
                // The enum is stored as its toString text. onCreate reads it back with valueOf,
                // which only works while toString returns the constant's name, as enums do by
                // default.
                reportType?.let { args.putString(KEY_MARKET_REPORT_TYPE, it.toString()) }
                args.putString(KEY_RACE_CATEGORY_TYPE, raceCategoryType.toString())
                // The id is always stored, so onCreate's getLong finds a value even when it is 0.
                args.putLong(KEY_SELECTED_BET_ID, selectedBetId)
                arguments = args
            }
    }
}
