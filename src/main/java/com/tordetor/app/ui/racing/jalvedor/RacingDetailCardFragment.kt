/*
 * Shows the race card for one racing subevent: a list of runners and a separate list of price
 * boosts. newInstance packs the subevent id, category, race type and optional start time into
 * arguments. onCreate reads them, builds both adapters and the presenter, and onViewCreated
 * attaches the adapters to their RecyclerViews. onResume and the retry buttons ask the presenter
 * to load details, and the presenter answers through onRacesLoaded and onMarketUpdated. Odds
 * observation starts in onViewStateShown and stops in onViewStateHidden, which onDestroyView also
 * calls.
 */
package com.tordetor.app.ui.racing.jalvedor

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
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
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RaceItemType
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.racecard.RaceCardAdapter
import com.tordetor.app.ui.views.racecard.RacingBoostsAdapter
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
import app.analytics.events.JalvedorEventTracker
import app.util.collection.isNotNullOrEmpty
import app.model.OddsFormat
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.betting.report.ReportType
import app.domain.contract.BetBuilderSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ScheduleSource
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

open class RacingDetailCardFragment :
    BaseFragment(),
    GreyhoundsView,
    SelectedBetsListener,
    BetClickListener,
    ParentSelector<Market, Bet>,
    RaceCardAdapter.OnBetClickListener,
    UpdateSourceListener,
    ViewStateCallback {

    /**
     * Injected before onCreate runs; onCreate takes bound references to userPreferencesUseCase, so
     * an uninitialized field would throw there.
     */
    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var userPreferencesUseCase: PreferencesStore

    @Inject
    lateinit var oddsUseCase: ScheduleSource
    /**
     * Holds the price boost adapter, which is attached to priceBoostsList in onViewCreated.
     */
    private var selectionController: ExpandableRecyclerAdapter<Market, Bet>? = null
    /**
     * Stays 0 when the fragment has no arguments, and that value is then passed to the presenter
     * and the observers.
     */
    private var subeventId: Long = 0
    private var raceType: RacingCategory? = null
    private var raceCategory: CategoryType? = null
    private var raceStartTime: Date? = null

    /**
     * Filled on first read of the presenter property, which builds it with the current subeventId.
     */
    private lateinit var greyhoundsPresenter: GreyhoundsPresenter
    private var listAdapter: RaceCardAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    private var scrollController: OnItemCheckedListener? = null
    /**
     * Built in initOddsPanel once the view exists; it sorts the runner list.
     */
    private var oddsPanel: RacingCardSorter? = null

    override val layoutId: Int
        get() = R.layout.fragment_generic_list

    /**
     * Used by the retry and empty state buttons; it hides both overlays before the new load
     * starts.
     */
    private fun refreshContent() {
        hideProgressView()
        hideEmptyState()

        loadRacingDetails()
    }

    /**
     * Returns true for a null list or a list with no RUNNER item, so a list holding only
     * non-runner rows counts as empty.
     */
    private fun hasNoRunners(raceItems: List<RaceItem>?): Boolean {
        return (raceItems?.firstOrNull { it.type == RaceItemType.RUNNER }) == null
    }

    private fun setSelectionController(selectionController: ExpandableRecyclerAdapter<Market, Bet>?) {
        this.selectionController = selectionController
    }

    override fun getSelectionController(): ExpandableRecyclerAdapter<Market, Bet>? {
        return selectionController
    }

    override fun getScrollController(): OnItemCheckedListener? {
        return scrollController
    }

    private fun setLayoutManager(layoutManager: LinearLayoutManager?) {
        this.layoutManager = layoutManager
    }

    override fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    private fun setSmoothScroller(smoothScroller: RecyclerView.SmoothScroller?) {
        this.smoothScroller = smoothScroller
    }

    /**
     * Returns the snap-to-start scroller made in onCreate, or null if there was no context at that
     * point.
     */
    override fun getParentViewHolder(): RecyclerView.SmoothScroller? {
        return smoothScroller
    }

    fun updateListItems(raceItems: List<RaceItem>?) {
        if (raceItems != null) {
            // A null list leaves the adapter unchanged. The current jalvedor flag is read on each
            // replace.
            listAdapter?.replaceItems(raceItems, presenter.isJalvedorEnabled())
        }
    }

    /**
     * The boosts list is shown only when a controller exists and the market has bets. The adapter
     * is then given a one-element list with that market, and any other case hides the list.
     * requireView throws if this is called while no view exists.
     */
    override fun onMarketUpdated(data: Market?) {
        if (getSelectionController() != null && data != null && data.bets.isNotNullOrEmpty()) {
            getSelectionController()?.updateItems(listOf(data))
            requireView().findViewById<RecyclerView>(R.id.priceBoostsList).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.priceBoostsList).visibility = View.GONE
        }
    }

    /**
     * Read from the bet builder on every access, so it always reflects the current state.
     */
    override val marketSelection: OddsFormat
        get() = this.betSelectionUseCase.getBetBuilderState()

    /**
     * Passes the tapped bet and the bookmaker lookups to genericList, then updates the odds in the
     * runner adapter. The safe call on view skips the list update once the view is gone, but the
     * adapter is still updated.
     */
    override fun onBetClick(bet: Bet?) {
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

    /**
     * When the bet has no start time, the current time is used. Navigation happens only if the
     * host activity is a BaseActivity; otherwise the tap does nothing.
     */
    override fun onBetClick(bet: Bet, marketReportType: ReportType, categoryType: CategoryType?) {
        val intent = MarketReportsContainerFragment.createArguments(
            bet.startTime ?: Date(),
            marketReportType,
            categoryType,
            bet.betId,
            FormSource.CARD
        )
        (activity as? BaseActivity)?.navigateToDestination(intent, "Market_Movers_Steamers")
    }

    /**
     * The loading controller is passed on only when the parent fragment implements LoadingHost.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is LoadingStateController.LoadingHost) {
            val loadingHost = parentFragment as LoadingStateController.LoadingHost
            setShowLoadingChannel(loadingHost.loadingController)
        }
    }

    fun setShowLoadingChannel(channel: LoadingStateController) {
        // The loading channel is not kept by this screen.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The category and race type strings must be enum constant names, because valueOf throws
        // for any other value. The start time is set only when its key exists and otherwise stays
        // null.
        arguments?.let { bundle ->
            subeventId =
                bundle.getLong(RacingDetailCardFragment.KEY_RACING_DETAIL_SUBEVENT_ID)
            raceCategory =
                CategoryType.valueOf(bundle.getString(RACE_CATEGORY_TYPE_KEY) ?: "")
            raceType = RacingCategory
                .valueOf(bundle.getString(KEY_RACE_TYPE) ?: "")
            if (bundle.containsKey(KEY_RACE_START_TIME)) {
                raceStartTime = Date(bundle.getLong(KEY_RACE_START_TIME))
            }
        }

        // Reading the presenter here, after subeventId has been read, means the lazily built
        // presenter gets the id from the arguments and not the default 0.
        greyhoundsPresenter = presenter

        context?.let {
            // With SNAP_TO_START, a scroll target ends aligned with the top of the list.
            setSmoothScroller(object : LinearSmoothScroller(it) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            })
        }

        // Starts with an empty list; onRacesLoaded fills it later through updateListItems.
        listAdapter = RaceCardAdapter(
            raceCategory,
            ArrayList(),
            this,
            TordetorApplication.instance.imageService,
            this,
            stringProvider,
            userPreferencesUseCase::isBookiePreferred
        )

        setSelectionController(
            RacingBoostsAdapter(
                ArrayList(),
                this,
                this,
                userPreferencesUseCase::isBookiePreferred
            )
        )
    }

    /**
     * Goes through the same stop path as a hidden state, then also removes the odds observers for
     * this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        onViewStateHidden()
        presenter.clearOddsObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to the screen refreshes the card.
        loadRacingDetails()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerWithDiffusion>(R.id.genericList).layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerWithDiffusion>(R.id.genericList).adapter = listAdapter

        // priceBoostsList needs its own LinearLayoutManager, because RecyclerView rejects a layout
        // manager that is already attached to another list.
        setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.priceBoostsList).layoutManager = getLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.priceBoostsList).adapter = getSelectionController()

        requireView().findViewById<AppMediumButton>(R.id.retryButton)?.setOnClickListener { refreshContent() }
        requireView().findViewById<AppMediumButton>(R.id.emptyStateButton)?.setOnClickListener { refreshContent() }
        // Must run after the views are set up, since the sorter looks up the header views and
        // reads the adapter items.
        initOddsPanel()
    }

    override fun onViewStateShown() {
        // Observation is tied to this subevent id; stopObserving uses the same id.
        presenter.startObserving(this, subeventId)
    }

    override fun onViewStateHidden() {
        // onNavigateBack runs first, then observation stops.
        onNavigateBack()
        presenter.stopObserving(this, subeventId)
    }

    fun hideProgressView() {
        view?.findViewById<View>(R.id.progressView)?.visibility = View.GONE
    }

    fun hideEmptyState() {
        view?.findViewById<View>(R.id.emptyStateView)?.visibility = View.GONE
    }

    fun showEmptyState() {
        view?.findViewById<View>(R.id.emptyStateView)?.visibility = View.VISIBLE
    }

    fun loadRacingDetails() {
        presenter.loadRaceDetails(subeventId, raceType, raceStartTime, raceCategory)
    }

    /**
     * Rows are shown only when the adapter exists and the list has at least one runner. In every
     * other case the empty state is shown, and the progress view is left as it is.
     */
    override fun onRacesLoaded(raceItems: List<RaceItem>?) {
        if (listAdapter != null && raceItems != null && !hasNoRunners(raceItems)) {
            hideProgressView()
            hideEmptyState()
            updateListItems(raceItems)
        } else {
            showEmptyState()
        }
    }

    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        // Price boost bets open the jalvedor directly without going through addBet. Other bets are
        // tracked only when addBet returns true.
        if (MarketType.getMarketTypeFromTypeId(marketTypeId) == MarketType.PRICE_BOOST) {
            // A bet without odds is passed with an empty odds list.
            presenter.showJalvedor(
                bet,
                activity,
                TordetorApplication.instance.repositoryFactory.bookmakersRepository,
                marketSelection,
                bet.odds ?: emptyList(),
            )
            trackingUtils.trackBoostSelected(
                bet,
                categoryName.horseRacing
            )
        } else if (betSelectionUseCase.addBet(bet, ::addBetsToSlip)) {
            // The market type is looked up from the same id that was checked for PRICE_BOOST
            // above.
            val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)
            JalvedorEventTracker.trackBetAdded(
                bet,
                "Horse_Racing_Subevent",
                categoryName.horseRacing,
                marketType
            )
        }
    }

    override val marketTypeIds: List<Long> get() {
        // Reads the current selection from the bet builder on each access.
        return betSelectionUseCase.getSelectedIds()
    }

    /**
     * The sorter writes sorted rows back through updateListItems and reads the current rows from
     * the adapter. Subclasses can override this to change the panel.
     */
    protected open fun initOddsPanel() {
        oddsPanel = RacingCardSorter(
            requireView().findViewById<ConstraintLayout>(R.id.sortHeaderLayout),
            requireView().findViewById<ConstraintLayout>(R.id.firstSortLayout),
            requireView().findViewById<AppRegularTextView>(R.id.firstSortText),
            requireView().findViewById<ImageView>(R.id.firstSortIcon),
            requireView().findViewById<ConstraintLayout>(R.id.secondSortLayout),
            requireView().findViewById<AppRegularTextView>(R.id.secondSortText),
            requireView().findViewById<ImageView>(R.id.secondSortIcon),
            ::updateListItems,
            { listAdapter?.getItems() }
        )
        oddsPanel?.initSortFields()
        // Whether the sort header is shown depends on the race type and category read in onCreate.
        oddsPanel?.updateHeaderVisibility(raceType, raceCategory)
    }

    override val presenter: GreyhoundsPresenter get() {
        // Built on first access with the application services and the current subeventId, then
        // reused.
        if (!this::greyhoundsPresenter.isInitialized) {
            greyhoundsPresenter = GreyhoundsPresenter(
                this,
                TordetorApplication.instance.eventBus,
                TordetorApplication.instance.jobManager,
                TordetorApplication.instance.jobFactory,
                TordetorApplication.instance.repositoryFactory,
                subeventId,
            )
        }
        return greyhoundsPresenter
    }

    /**
     * Update source events are ignored by this screen.
     */
    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {
    }

    companion object {

        private const val KEY_RACE_TYPE = "RacingDetailCardFragment.KEY_RACE_TYPE"
        private const val KEY_RACE_START_TIME =
            "RacingDetailCardFragment.KEY_RACE_START_TIME"
        private const val RACE_CATEGORY_TYPE_KEY =
            "RacingDetailCardFragment.KEY_RACE_CATEGORY_TYPE"

        private const val KEY_RACING_DETAIL_SUBEVENT_ID =
            "RacingDetailCardFragment.KEY_RACING_DETAIL_SUBEVENT_ID"

        /**
         * A null category or race type is stored as the string "null". A null date leaves out the
         * start time key, so onCreate leaves raceStartTime null.
         */
        fun newInstance(
            raceCategoryType: CategoryType?, raceType: RacingCategory?, subeventId: Long,
            date: Date?,
        ): RacingDetailCardFragment {

            val fragmentDemo = RacingDetailCardFragment()
            val args = Bundle()
            args.putString(KEY_RACE_TYPE, raceType.toString())
            args.putLong(KEY_RACING_DETAIL_SUBEVENT_ID, subeventId)
            args.putString(RACE_CATEGORY_TYPE_KEY, raceCategoryType.toString())
            date?.let {
                args.putLong(KEY_RACE_START_TIME, it.time)
            }
            fragmentDemo.setArguments(args)
            return fragmentDemo
        }
    }
}
