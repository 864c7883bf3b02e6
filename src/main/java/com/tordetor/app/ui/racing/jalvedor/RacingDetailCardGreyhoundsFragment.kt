/*
 * Shows one greyhound subevent as a card list. The arguments supply the subevent id, race type,
 * category and an optional start time, and these feed the presenter's race-detail load on every
 * resume. Observation of race and market data follows the view-state callbacks: it starts when the
 * view is shown and stops when it is hidden. Bet updates from the presenter refresh both the list
 * view and the adapter odds. Selecting a market adds the bet through the bet builder, and tracking
 * happens only when the add succeeds.
 */
package com.tordetor.app.ui.racing.jalvedor

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewStateCallback
import com.tordetor.app.ui.racing.listeners.BetClickListener
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.racecard.GreyhoundsCardAdapter
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.analytics.events.JalvedorEventTracker
import app.model.OddsFormat
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.domain.contract.BetBuilderSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ScheduleSource
import app.util.collection.isNotNullOrEmpty
import kotlinx.android.synthetic.main.fragment_generic_list.*
import java.util.Date
import javax.inject.Inject

class RacingDetailCardGreyhoundsFragment : BaseFragment(), GreyhoundsView, SelectedBetsListener, BetClickListener, UpdateSourceListener, ViewStateCallback {

    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var userPreferencesUseCase: PreferencesStore

    @Inject
    lateinit var oddsUseCase: ScheduleSource

    /**
     * Stays 0 until onCreate reads the arguments; the presenter captures whatever value this holds
     * when it is first built.
     */
    private var subeventId : Long = 0
    private var raceType: RacingCategory? = null
    private var raceCategoryType: CategoryType? = null
    /**
     * Stays null when newInstance received no start time.
     */
    private var raceStartTime: Date? = null

    override val layoutId: Int
        get() = R.layout.fragment_generic_list

    private var adapter: GreyhoundsCardAdapter? = null
    private lateinit var greyhoundsPresenter: GreyhoundsPresenter

    /**
     * Built lazily on first access with the current subeventId and then reused, so any access
     * before onCreate parses the arguments would fix the id at 0.
     */
    override val presenter: GreyhoundsPresenter get() {
        if (!::greyhoundsPresenter.isInitialized) {
            greyhoundsPresenter = GreyhoundsPresenter(
                this,
                TordetorApplication.instance.eventBus,
                TordetorApplication.instance.jobManager,
                TordetorApplication.instance.jobFactory,
                TordetorApplication.instance.repositoryFactory,
                subeventId
            )
        }
        return greyhoundsPresenter
    }

    /**
     * Reads the bet builder state on every access instead of caching it.
     */
    override val marketSelection: OddsFormat get() {
        return betSelectionUseCase.getBetBuilderState()
    }

    override fun onResume() {
        super.onResume()
        // Reloads race details on every resume, including when the user returns from another
        // screen.
        loadRaceData()
    }

    fun loadRaceData() {
        presenter.loadRaceDetails(subeventId, raceType, raceStartTime, raceCategoryType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            subeventId = it.getLong(KEY_RACING_DETAIL_SUBEVENT_ID)
            // valueOf needs the exact enum name that newInstance stored with toString.
            raceType = RacingCategory.valueOf(it.getString(KEY_RACE_TYPE) ?: "")
            raceCategoryType = CategoryType.valueOf(it.getString(KEY_RACE_CATEGORY_TYPE) ?: "")
            // the start time is optional
            if (it.containsKey(KEY_RACE_START_TIME)) {
                // newInstance stores the time as epoch milliseconds, and it is rebuilt into a Date
                // here.
                raceStartTime = Date(it.getLong(KEY_RACE_START_TIME))
            }
        }

        // Forces the presenter to be built now, after the arguments above have set subeventId.
        greyhoundsPresenter = presenter

        // Starts empty; races are set later through showRaces.
        adapter = GreyhoundsCardAdapter(emptyList(), this, userPreferencesUseCase::isBookiePreferred)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter built in onCreate is attached here because the list view exists only after
        // the layout is inflated.
        genericList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        genericList.adapter = adapter
    }

    /**
     * Passes on the parent's loading controller only when the parent fragment implements
     * LoadingHost.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? LoadingStateController.LoadingHost)?.let { setLoadingChannel(it.loadingController) }
    }

    fun setLoadingChannel(channel: LoadingStateController) {

    }

    /**
     * Called by the presenter on each bet update. The list refresh receives the fragment's
     * lifecycleScope, and the adapter's odds are updated after the list.
     */
    override fun onBetClick(bet: Bet?) {
        genericList?.updateBets(
            bet,
            this,
            userPreferencesUseCase::isBookiePreferred,
            oddsUseCase::getAvailableBookmakerCodes,
            oddsUseCase::hasOddsFromPreferredBookmakers,
            lifecycleScope
        )
        adapter?.updateBetOdds(bet)
    }

    /**
     * Hides loading, then removes the race and market observers added in onViewStateShown, using
     * the same subeventId.
     */
    override fun onViewStateHidden() {
        hideLoading()
        // stop listening to events
        presenter.stopObserving(this, subeventId)
    }

    override fun onViewStateShown() {
        // start listening to events
        presenter.startObserving(this, subeventId)
    }

    override fun onMarketUpdated(market: Market?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Tracking fires only when addBet reports success, and the oddType id is mapped to a market
     * type for the event.
     */
    override fun onBetMarketSelected(bet: Bet, oddType: Long?) {
        if (betSelectionUseCase.addBet(bet, this::addBetsToSlip)) {
            JalvedorEventTracker.trackBetAdded(
                bet,
                "Greyhounds_Subevent",
                categoryName.greyhounds,
                MarketType.getMarketTypeFromTypeId(oddType)
            )
        }
    }

    /**
     * Reflects the bet builder's current selection on every read.
     */
    override val marketTypeIds: List<Long> get() {
        return betSelectionUseCase.getSelectedIds()
    }

    fun showRaces(items: List<RaceItem>?) {
        // Items are set only when the adapter exists and the list is non-null and non-empty;
        // otherwise, for example with an empty list, the empty view is shown.
        adapter?.takeIf { items.isNotNullOrEmpty() }?.let {
            it.setItems(items)
        } ?: showEmptyView()
    }

    fun showEmptyView() {
        emptyView?.visibility = View.VISIBLE
    }

    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {
    }

    override fun onRacesLoaded(items: List<RaceItem>?) {
        showRaces(items)
    }

    companion object {

        private const val KEY_RACING_DETAIL_SUBEVENT_ID = "RacingDetailCardGreyhoundsFragment.KEY_RACING_DETAIL_SUBEVENT_ID"
        private const val KEY_RACE_TYPE = "RacingDetailCardGreyhoundsFragment.KEY_RACE_TYPE"
        private const val KEY_RACE_CATEGORY_TYPE = "RacingDetailCardGreyhoundsFragment.KEY_RACE_CATEGORY_TYPE"
        private const val KEY_RACE_START_TIME = "RacingDetailCardGreyhoundsFragment.KEY_RACE_START_TIME"

        /**
         * Stores the enums by their toString names and the start time as milliseconds. The time
         * key is left out when the time is null, so onCreate leaves raceStartTime null.
         */
        fun newInstance(categoryType: CategoryType?, raceCategory: RacingCategory?, subeventId: Long, raceStartTime: Date?): RacingDetailCardGreyhoundsFragment {
            val fragment = RacingDetailCardGreyhoundsFragment()
            val args = Bundle()
            args.putLong(KEY_RACING_DETAIL_SUBEVENT_ID, subeventId)
            args.putString(KEY_RACE_TYPE, raceCategory.toString())
            args.putString(KEY_RACE_CATEGORY_TYPE, categoryType.toString())
            if (raceStartTime != null) {
                args.putLong(KEY_RACE_START_TIME, raceStartTime.time)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
