/*
 * Shows a race subevent's tips in a vertical list and turns bet choices into bet-slip additions or
 * price-boost openings. newInstance packs the subevent id, the optional race type and the optional
 * start time into the arguments. onCreate reads those arguments, builds the presenter and the
 * TipsAdapter, and onViewCreated attaches that adapter to the list. The presenter starts observing
 * the subevent when the view state is shown and refreshes it when the view is hidden or destroyed.
 * Rows reach the list through setItems. The selected ids and odds format come from the shared bet
 * builder source and are read fresh on each access.
 */
package com.tordetor.app.ui.racing.details

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewStateCallback
import com.tordetor.app.ui.racing.listeners.BetClickListener
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.racecard.TipsAdapter
import com.tordetor.app.ui.views.common.ChildSelector
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import kotlinx.android.synthetic.main.fragment_generic_list.*
import app.analytics.events.JalvedorEventTracker
import app.model.OddsFormat
import app.market.type.RacingCategory
import app.domain.contract.BetBuilderSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ScheduleSource
import java.util.Date
import javax.inject.Inject

class RacingTipsFragment :
    BaseFragment(),
    RacingTipsView,
    BetClickListener,
    SelectedBetsListener,
    ChildSelector<ContentItem>,
    UpdateSourceListener,
    ViewStateCallback {

    companion object {
        private const val KEY_RACE_RESULTS_SUBEVENT_ID = "RacingDetailTipsFragment.KEY_RACE_RESULTS_SUBEVENT_ID"
        private const val KEY_RACE_TYPE = "RacingDetailTipsFragment.KEY_RACE_TYPE"
        private const val KEY_RACE_START_TIME = "RacingDetailTipsFragment.KEY_RACE_START_TIME"

        /**
         * A null raceType or timeStart leaves its key out of the bundle, so any reader must check
         * that the key is present. The start time is stored as epoch milliseconds: a Date of 1000
         * ms becomes the long 1000.
         */
        fun newInstance(raceType: RacingCategory?, args: Long, timeStart: Date?) =
            RacingTipsFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_RACE_RESULTS_SUBEVENT_ID, args)
                    timeStart?.let { putLong(KEY_RACE_START_TIME, it.time) }
                    raceType?.let { putString(KEY_RACE_TYPE, it.toString()) }
                }
            }
    }

    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var userPreferencesUseCase: PreferencesStore

    @Inject
    lateinit var oddsUseCase: ScheduleSource

    /**
     * Stays 0 until onCreate reads the arguments. Bundle.getLong also returns 0 when the id key is
     * missing.
     */
    private var subeventId: Long = 0L

    /**
     * Built in onCreate. SNAP_TO_START makes a smooth scroll stop with the target row's top
     * aligned to the list's top.
     */
    override var childViewHolder: RecyclerView.SmoothScroller? = null

    override val layoutId: Int
        get() = R.layout.fragment_generic_list

    /**
     * Read from the bet builder on every access with no caching, so it reflects selections made
     * elsewhere.
     */
    override val marketTypeIds: List<Long> get() =
        betSelectionUseCase.getSelectedIds()

    override val marketSelection: OddsFormat get() =
        betSelectionUseCase.getBetBuilderState()

    override lateinit var presenter: RaceDetailsPresenter

    /**
     * Builds the presenter only on the first call and returns the existing one on later calls. The
     * presenter is wired to this view and to the application's event bus, job manager, job factory
     * and repositories.
     */
    fun createPresenter(): RaceDetailsPresenter {
        if (!::presenter.isInitialized) {
            presenter = RaceDetailsPresenter(
                detailsView = this,
                eventBus = TordetorApplication.instance.eventBus,
                jobManager = TordetorApplication.instance.jobManager,
                jobFactory = TordetorApplication.instance.jobFactory,
                repositoryFactory = TordetorApplication.instance.repositoryFactory,
                appExecutors,
            )
        }
        return presenter
    }

    var adapter: ListRecyclerAdapter<ContentItem>? = null

    override lateinit var recyclerView: RecyclerView
    override var layoutManager: LinearLayoutManager? = null
    override val scrollController: OnItemCheckedListener? = null

    /**
     * Assigned only when the parent fragment is a LoadingHost. Otherwise it stays uninitialized,
     * and reading it throws.
     */
    lateinit var parentChannel: LoadingStateController

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? LoadingStateController.LoadingHost)?.let {
            parentChannel = it.loadingController
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing arguments bundle leaves subeventId at 0.
        arguments?.run {
            subeventId = getLong(KEY_RACE_RESULTS_SUBEVENT_ID)
            RacingCategory.valueOf(getString(KEY_RACE_TYPE)?:"")
            if (containsKey(KEY_RACE_START_TIME)) {
                Date(getLong(KEY_RACE_START_TIME))
            } else null
        }

        presenter = createPresenter()

        // Created here because requireContext needs the fragment to be attached, which it is by
        // onCreate.
        childViewHolder = object : LinearSmoothScroller(requireContext()) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }

        // Created once per fragment instance, before any view exists. If the view is recreated,
        // this same adapter and its items are attached again.
        adapter = TipsAdapter(
            this,
            this,
            scrollController,
            stringProvider,
            imageService,
            userPreferencesUseCase::isBookiePreferred,
        )
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new vertical, non-reversed layout manager is made for each created view, because a
        // layout manager can belong to only one RecyclerView.
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView = genericList
        genericList.layoutManager = layoutManager
        genericList.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Going through the hidden-state path means destruction also navigates back and refreshes
        // the subevent, both before the presenter gets this lifecycle.
        onViewStateHidden()
        presenter.bindLifecycle(this)
    }

    override fun setItems(list: List<ContentItem>) {
        adapter?.setItems(list)
    }

    override fun onViewStateShown() {
        // subeventId must already be set by onCreate, or the presenter observes id 0.
        presenter.observeSubevent(this, subeventId)
    }

    override fun onViewStateHidden() {
        onNavigateBack()
        presenter.refreshSubevent(this, subeventId)
    }

    override fun showError(message: Int) {}

    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {}

    /**
     * Represents bet click action
     */
    override fun onBetClick(bet: Bet?) {
        // The safe call skips the update when the synthetic list view is gone. lifecycleScope ties
        // any coroutine work to this fragment's lifecycle. The method references let the
        // preference and bookmaker checks run at the moment they are needed.
        genericList?.updateBets(
            bet,
            this,
            userPreferencesUseCase::isBookiePreferred,
            oddsUseCase::getAvailableBookmakerCodes,
            oddsUseCase::hasOddsFromPreferredBookmakers,
            lifecycleScope,
        )
        (adapter as? TipsAdapter)?.apply {
            // The cast succeeds whenever the adapter built in onCreate is in place, so its rows
            // get the same bet change.
            applyBetUpdate(bet)
        }
    }

    /**
     * Opens the jalvedor for a price boost, otherwise adds the bet to the slip; part of [SelectedBetsListener].
     */
    override fun onBetMarketSelected(bet: Bet, marketType: Long?) {
        // marketType may be null. Whatever MarketType maps it to, only PRICE_BOOST takes the boost
        // branch.
        val betMarketTypeId = MarketType.getMarketTypeFromTypeId(marketType)

        // Price boosts open the jalvedor directly instead of being added to the selection.
        if (betMarketTypeId == MarketType.PRICE_BOOST) {
            // When the bet has no odds, an empty string is passed.
            presenter.openJalvedor(bet, activity, marketSelection, bet.odds.orEmpty())
            trackingUtils.trackBoostSelected(bet, categoryName.horseRacing)
        } else {
            // The add event is tracked only when addBet returns true. addBetsToSlip is passed to
            // addBet as its callback.
            if (betSelectionUseCase.addBet(bet, ::addBetsToSlip)) {
                JalvedorEventTracker.trackBetAdded(
                    bet,
                    "Horse_Racing_Subevent",
                    categoryName.horseRacing,
                    MarketType.getMarketTypeFromTypeId(marketType),
                )
            }
        }
    }

}
