/*
 * Shows one race's card: a sortable runner list and, above it, a price-boost list for a single
 * market, both fed by a lazily built GreyhoundsPresenter keyed on the sub-event id. newInstance
 * packs the arguments, and onCreate unpacks them before it creates the presenter and both
 * adapters. onViewCreated then binds the adapters to their recyclers, wires the retry buttons and
 * builds the sort header. The presenter callbacks fill or hide the two lists, and onViewStateShown
 * and onViewStateHidden start and stop observing the sub-event. Bet taps either open the
 * presenter's jalvedor for price boosts or add the bet through the bet builder source.
 */
package com.tordetor.app.ui.racing.detailform

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.JalvedorEventTracker
import app.domain.contract.BetBuilderSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ScheduleSource
import app.model.OddsFormat
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.betting.report.ReportType
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.k.FormSource
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewStateCallback
import com.tordetor.app.ui.marketreports.MarketReportsContainerFragment
import com.tordetor.app.ui.racing.listeners.BetClickListener
import com.tordetor.app.ui.racing.jalvedor.GreyhoundsPresenter
import com.tordetor.app.ui.racing.jalvedor.GreyhoundsView
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RaceItemType
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.racecard.RacingBoostsAdapter
import com.tordetor.app.ui.views.racecard.RacingCardAdapter
import com.tordetor.app.ui.views.racecard.RacingCardSorter
import com.tordetor.app.ui.views.common.ExpandableRecyclerAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.common.ParentSelector
import com.tordetor.app.ui.views.common.RecyclerWithDiffusion
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import java.util.Date
import javax.inject.Inject

open class RacingDetailFormFragment : BaseFragment(),
    GreyhoundsView, SelectedBetsListener,
    BetClickListener, ParentSelector<Market, Bet>,
    RacingCardAdapter.BetClickListener,
    UpdateSourceListener, ViewStateCallback {

    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var userPreferencesUseCase: PreferencesStore

    @Inject
    lateinit var oddsUseCase: ScheduleSource

    /**
     * Holds the RacingBoostsAdapter built in onCreate. It is bound to priceBoostsList and also
     * handed out through getSelectionController.
     */
    private var selectionController: ExpandableRecyclerAdapter<Market, Bet>? = null
    /**
     * Stays null when onCreate runs without a context.
     */
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    /**
     * Only the price-boost list uses this manager. The runner list gets its own manager inside the
     * apply block of onViewCreated.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var raceStartTime: Date? = null
    /**
     * Stays 0 until onCreate reads the arguments. The presenter captures this value when it is
     * built.
     */
    private var subEventId: Long = 0
    private lateinit var raceType: RacingCategory
    private lateinit var raceCategoryType: CategoryType
    private lateinit var greyhoundsPresenter: GreyhoundsPresenter
    private var listAdapter: RacingCardAdapter? = null
    private var racingCardSorter: RacingCardSorter? = null
    /**
     * Set in onAttach only when the parent fragment is a LoadingHost. Reading it otherwise throws
     * UninitializedPropertyAccessException, unless a subclass overrides it.
     */
    open lateinit var showHideLoadingChannel: LoadingStateController

    companion object {
        private const val KEY_RACING_DETAIL_SUBEVENT_ID =
            "RacingDetailFormFragment.KEY_RACING_DETAIL_SUBEVENT_ID"
        private const val KEY_RACE_TYPE = "RacingDetailFormFragment.KEY_RACE_TYPE"
        private const val KEY_RACE_CATEGORY_TYPE =
            "RacingDetailFormFragment.KEY_RACE_CATEGORY_TYPE"
        private const val KEY_RACE_START_TIME =
            "RacingDetailFormFragment.KEY_RACE_START_TIME"

        fun newInstance(
            type: CategoryType?,
            eventType: RacingCategory?,
            eventId: Long,
            startTime: Date?
        ): RacingDetailFormFragment {
            val fragment = RacingDetailFormFragment()
            val args = Bundle()
            args.putLong(KEY_RACING_DETAIL_SUBEVENT_ID, eventId)
            // Stores the category name as a string. onCreate turns it back into a CategoryType
            // with valueOf, so it must round-trip to a constant name.
            args.putString(KEY_RACE_CATEGORY_TYPE, type.toString())
            // The race type and start time keys are written only when given. onCreate tests
            // containsKey only for the start time.
            eventType?.let {
                args.putString(KEY_RACE_TYPE, eventType.toString())
            }
            startTime?.let {
                args.putLong(KEY_RACE_START_TIME, startTime.time)
            }

            fragment.arguments = args
            return fragment
        }
    }

    override fun showError(errorCode: Int) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is LoadingStateController.LoadingHost) {
            showHideLoadingChannel =
                (parentFragment as LoadingStateController.LoadingHost).loadingController
        }
    }

    open fun hideProgressView() {
        view?.findViewById<View>(R.id.progressLayout)?.visibility = View.GONE
    }

    override val layoutId: Int
        get() = R.layout.fragment_generic_list

    /**
     * Builds the presenter on first read and reuses it afterwards. It passes in subEventId as it
     * stands at that moment, so a read before onCreate has read the arguments would key the
     * presenter to 0.
     */
    override val presenter: GreyhoundsPresenter get() {
        if (!this::greyhoundsPresenter.isInitialized) {
            greyhoundsPresenter = GreyhoundsPresenter(
                this,
                TordetorApplication.getInstance().eventBus,
                TordetorApplication.getInstance().jobManager,
                TordetorApplication.getInstance().jobFactory,
                TordetorApplication.getInstance().repositoryFactory,
                subEventId
            )
        }
        return greyhoundsPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            subEventId = it.getLong(KEY_RACING_DETAIL_SUBEVENT_ID)
            // A missing key falls back to an empty string, and valueOf then throws
            // IllegalArgumentException. Both type keys must hold enum constant names.
            raceType = RacingCategory.valueOf(it.getString(KEY_RACE_TYPE) ?: "")
            raceCategoryType = CategoryType.valueOf(it.getString(KEY_RACE_CATEGORY_TYPE) ?: "")
            if (it.containsKey(KEY_RACE_START_TIME)) {
                raceStartTime = Date(it.getLong(KEY_RACE_START_TIME))
            }
        }
        // Forces the presenter to be built here, right after subEventId is set from the arguments.
        greyhoundsPresenter = presenter
        context?.let {
            smoothScroller = BetsSmoothScroller(it)
        }
        val items = mutableListOf<RaceItem>()
        // Starts empty. Rows arrive later through updateListItems, from onRacesLoaded or from the
        // sorter.
        listAdapter = RacingCardAdapter(
            items,
            this,
            TordetorApplication.getInstance().imageService,
            this,
            stringProvider,
            userPreferencesUseCase::isBookiePreferred
        )

        selectionController =
            RacingBoostsAdapter(mutableListOf(), this, this, userPreferencesUseCase::isBookiePreferred)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Running the hidden-state handling here means the sub-event stops being observed whenever
        // the view goes away, even without a separate hide event.
        onViewStateHidden()
        presenter.clearOddsObservers(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerWithDiffusion>(R.id.genericList).apply {
            // Inside apply the recycler is the innermost receiver, so this assignment sets the
            // recycler's own manager, not the fragment's layoutManager field.
            layoutManager = LinearLayoutManager(
                this@RacingDetailFormFragment.context, LinearLayoutManager.VERTICAL, false
            )
            adapter = listAdapter
        }
        layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )
        view.findViewById<RecyclerView>(R.id.priceBoostsList).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.priceBoostsList).adapter = selectionController

        view?.findViewById<AppMediumButton>(R.id.retryButton)?.setOnClickListener {
            reloadDetails()
        }
        view?.findViewById<AppMediumButton>(R.id.noResultsRetryButton)?.setOnClickListener {
            reloadDetails()
        }

        // Must run after the view exists, because initHeader looks up the header views through
        // view.
        initHeader()
    }

    open fun updateListItems(raceDetails: List<RaceItem>?) {

        // Repeats the guard from onRacesLoaded because the sorter also calls this directly. For
        // example, a list holding only non-RUNNER items is dropped and the adapter keeps its old
        // rows.
        if (listAdapter == null || raceDetails == null || hasNoRunners(raceDetails)) {
            return
        }
        listAdapter?.submitItems(raceDetails, presenter.isJalvedorEnabled())
    }

    private fun hasNoRunners(raceDetails: List<RaceItem>?): Boolean {
        // none is true for an empty list, so an empty list counts as having no runners. A null
        // list also yields true through the elvis.
        return raceDetails?.none { it.type == RaceItemType.RUNNER } ?: true
    }

    private fun reloadDetails() {
        hideNoResults()
        loadRacingDetail()
    }

    override fun onRacesLoaded(raceDetails: List<RaceItem>?) {
        if (listAdapter == null || raceDetails == null || hasNoRunners(raceDetails)) {
            // Covers a null or empty list, lists without RUNNER items, and a missing adapter.
            showNoResults()
        } else {
            // The progress view is hidden only on this branch.
            hideProgressView()
            hideNoResults()
            updateListItems(raceDetails)
        }
    }

    /**
     * Read fresh from the bet builder source on each access, not cached.
     */
    override val marketTypeIds: List<Long> get() {
        return betSelectionUseCase.getSelectedIds()
    }

    protected open fun initHeader() {
        // The sorter reads the current rows from listAdapter and writes the sorted rows back
        // through updateListItems. Sorting therefore passes through the same runner check as
        // loaded data.
        racingCardSorter = RacingCardSorter(
            header = view?.findViewById<ConstraintLayout>(R.id.filter_horses),
            priceRow = view?.findViewById<ConstraintLayout>(R.id.layout_headers_horses_odds),
            priceLabel = view?.findViewById<AppRegularTextView>(R.id.tv_header_horse_odds),
            priceArrow = view?.findViewById<ImageView>(R.id.iv_horses_arrow),
            formRow = view?.findViewById<ConstraintLayout>(R.id.layout_headers_horses_position),
            formLabel = view?.findViewById<AppRegularTextView>(R.id.tv_header_horse_number),
            formArrow = view?.findViewById<ImageView>(R.id.iv_horses_number_arrow),
            updateDataFunction = this::updateListItems, getDataFunction = { listAdapter?.getItems() }
        )
        racingCardSorter?.initSortFields()
        // Which header columns show depends on both the race type and the category type read in
        // onCreate.
        racingCardSorter?.updateHeaderVisibility(raceType, raceCategoryType)

    }

    open fun showNoResults() {
        view?.findViewById<View>(R.id.noResultsLayout)?.visibility = View.VISIBLE
    }

    open fun hideNoResults() {
        view?.findViewById<View>(R.id.noResultsLayout)?.visibility = View.GONE
    }

    open fun loadRacingDetail() {
        // Uses the values unpacked in onCreate. raceStartTime is null when newInstance got no
        // start time.
        presenter.loadRaceDetails(subEventId, raceType, raceStartTime, raceCategoryType)
    }

    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {
    }

    override fun onBetClick(bet: Bet?) {
        // The list view refreshes the tapped bet's rows inside lifecycleScope, using the
        // preferred-bookmaker check and the bookmaker lookups. The adapter's own odds for that bet
        // are updated afterwards.
        view?.findViewById<RecyclerWithDiffusion>(R.id.genericList)?.updateBets(
            bet,
            this,
            userPreferencesUseCase::isBookiePreferred,
            oddsUseCase::getAvailableBookmakerCodes,
            oddsUseCase::hasOddsFromPreferredBookmakers,
            lifecycleScope
        )
        listAdapter?.updateBetOdds(bet)
    }

    override fun onViewStateHidden() {
        onNavigateBack()
        presenter.stopObserving(this, subEventId)
    }

    override fun onViewStateShown() {
        presenter.startObserving(this, subEventId)
    }

    override val marketSelection: OddsFormat get() {
        return betSelectionUseCase.getBetBuilderState()
    }

    override fun onMarketReportSelected(bet: Bet, marketReportType: ReportType) {
        // A bet without a start time falls back to the current time.
        val time = bet.startTime ?: Date()
        val arguments = MarketReportsContainerFragment.createArguments(
            time, marketReportType, raceCategoryType,
            bet.betId, FormSource.FORM
        )
        (activity as? BaseActivity)?.navigateToDestination(
            arguments,
            "Market_Movers_Steamers"
        )
    }

    override fun onMarketUpdated(market: Market?) {
        // The boost list is hidden when there is no controller, no market, or a market with null
        // or empty bets. requireView throws IllegalStateException if this runs while the fragment
        // has no view.
        if (selectionController == null || market == null || !market.bets.isNotNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.priceBoostsList).visibility =
                View.GONE
        } else {
            // The boost list always shows exactly one market, the latest one received.
            selectionController?.updateItems(listOf(market))
            requireView().findViewById<RecyclerView>(R.id.priceBoostsList).visibility =
                View.VISIBLE
        }
    }

    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        // Price-boost bets go straight to the presenter's jalvedor and are not added to the
        // selection. Missing odds are passed as an empty list.
        if (MarketType.getMarketTypeFromTypeId(marketTypeId) ==
            MarketType.PRICE_BOOST
        ) {

            presenter.showJalvedor(
                bet,
                activity,
                TordetorApplication.getInstance().repositoryFactory.bookmakersRepository,
                marketSelection,
                bet.odds ?: listOf()
            )
            trackingUtils.trackBoostSelected(bet, categoryName.horseRacing)
        } else {

            // The add-to-jalvedor event is tracked only when addBet returns true.
            val isAlreadySelection = betSelectionUseCase.addBet(bet, this::addBetsToSlip)
            if (isAlreadySelection)
                JalvedorEventTracker.trackBetAdded(
                    bet, "Horse_Racing_Subevent",
                    categoryName.horseRacing, MarketType.getMarketTypeFromTypeId(marketTypeId)
                )
        }
    }

    /**
     * These overrides hand the ParentSelector the boost adapter, the snapping scroller and the
     * boost list's layout manager. No scroll controller is provided.
     */
    override fun getSelectionController() = selectionController

    override fun getScrollController(): OnItemCheckedListener? = null

    override fun getParentViewHolder() = smoothScroller

    override fun getLayoutManager() = layoutManager

    // Snaps the scrolled-to item to the top of the list.
    private class BetsSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
