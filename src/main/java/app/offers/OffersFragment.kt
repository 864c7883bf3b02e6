package app.offers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.JalvedorEventTracker
import app.markets.diffusion.BookmakersViewModel
import app.model.OddsFormat
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.offers.items.ContentItem
import com.tordetor.app.R
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.racing.listeners.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.ChildSelector
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.common.Refreshable
import com.tordetor.app.ui.views.markets.BookmakerOffersAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import kotlinx.android.synthetic.main.fragment_offers.*

class OffersFragment : BaseFragment(), BetClickListener, SelectedBetsListener, Refreshable, ChildSelector<ContentItem?>, UpdateSourceListener {

    //region Properties

    private val viewModel: OffersViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory)[OffersViewModel::class.java]
    }

    private var racingSubeventId: Long = 0

    private var raceType: RacingCategory? = null

    private var raceCategoryType: CategoryType? = null

    /**
     * Recycler view showing the offers
     */
    override lateinit var recyclerView: RecyclerView

    /**
     * layout manager for the recyclerview
     */
    override var layoutManager: LinearLayoutManager? = null

    /**
     * smoothScroller field for recyclerview
     */
    override var smoothScroller: RecyclerView.SmoothScroller? = null

    internal var adapter: ListRecyclerAdapter<ContentItem?>? = null

    /**
     * Set when the parent fragment handles the list's clicks
     */
    override var scrollController: OnItemCheckedListener? = null

    internal lateinit var showLoadingListener: LoadingStateController

    override val marketTypeIds: List<Long> get() = viewModel.getSelectedBetIds()

    override val marketSelection: OddsFormat get() = viewModel.getSelectedOdds()

    //endregion Properties

    //region Lifecycle methods

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment != null) {
            // If the parent implements neither interface, showLoadingListener stays uninitialised
            // and scrollController stays null.
            if (parentFragment is LoadingStateController.LoadingHost) {
                showLoadingListener = (parentFragment as LoadingStateController.LoadingHost).loadingController
            }
            if (parentFragment is OnItemCheckedListener) {
                scrollController = parentFragment as OnItemCheckedListener
            }
        }

        if (parentFragment is OnItemCheckedListener) {
            scrollController = parentFragment as OnItemCheckedListener
        }

        if (parentFragment is LoadingStateController.LoadingHost) {
            showLoadingListener = (parentFragment as LoadingStateController.LoadingHost).loadingController
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        arguments?.let {
            racingSubeventId = it.getLong(KEY_RACING_DETAIL_SUBEVENT_ID)
            // newInstance stores the enum's toString(); valueOf throws IllegalArgumentException
            // unless that string matches a constant name. When the key is absent, raceType stays
            // null and the fragment takes the football path.
            it.getString(KEY_RACE_TYPE)?.let { type ->
                raceType = RacingCategory.valueOf(type)
            }
            it.getString(KEY_RACE_CATEGORY_TYPE)?.let { type ->
                raceCategoryType = CategoryType.valueOf(type)
            }
        }

        // The filter and offer source are set in onCreate, before onViewCreated starts observing
        // state.
        viewModel.filter = raceCategoryType
        viewModel.offerData = ViewModelProviders.of(this, viewModelFactory)[BookmakersViewModel::class.java]
        smoothScroller = object : LinearSmoothScroller(requireContext()) {
            override fun getVerticalSnapPreference(): Int {
                return -1 //Top of the screen
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_offers, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The no-connection layout is hidden before reloading, so a failed retry can show it
        // again.
        retry_button.setOnClickListener {
            showOffersList()
            refreshOffers()
        }

        adapter = BookmakerOffersAdapter(this, this, activity, viewModel::isBookmakerHidden)
        recyclerView = offersList
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The observer is bound to the view lifecycle, so no updates arrive after onDestroyView.
        // The adapter is created first because showOffers ignores data while it is null.
        viewModel.state.observe(viewLifecycleOwner, Observer { handleState(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun handleState(viewState: ViewState?) {
        viewState?.run {
            when (type) {
                ViewStateType.ERROR -> {
                    // Called on both ERROR and DATA to undo what showLoadingState did for LOADING.
                    showLoading()
                    when (error) {
                        is NetworkException -> showNoConnection()
                        is MaintenanceException -> toolbarHost?.showMaintenance()
                        else -> showMessage(error?.message)
                    }
                }
                ViewStateType.COMPLETED -> {
                    showLoading()
                    // Data that is not a list becomes an empty list; the cast is unchecked, so
                    // element types are not verified.
                    showOffers(data as? List<ContentItem> ?: ArrayList())
                }
                ViewStateType.LOADING -> {
                    showLoadingState()
                }
                else -> {
                    //Not handled
                }
            }
        }
    }

    //endregion Lifecycle methods

    //region LivePrice Updates

    override fun onBetClick(bet: Bet?) {
        //Not required
    }

    override fun onBetMarketSelected(bet: Bet, typeId: Long?) {
        if (bet.bookmaker != null) {
            bet.updateOddsWithBetID()

            when (raceType) {
                null -> {
                    trackingUtils.trackBoostSelected(bet, categoryName.football)
                }
                RacingCategory.HORSERACING -> {
                    trackingUtils.trackBoostSelected(bet, categoryName.horseRacing)
                }
                RacingCategory.GREYHOUNDS -> {
                    trackingUtils.trackBoostSelected(bet, categoryName.greyhounds)
                }
            }
            requireActivity().let {
                viewModel.openJalvedorStake(it, bet)
            }
        }

        // Click tracking runs even when the bet has no bookmaker; only selection tracking and
        // opening the jalvedor need one.
        val marketType = MarketType.getMarketTypeFromTypeId(typeId)
        when (raceType) {
            null -> {
                JalvedorEventTracker.trackBetAdded(bet, EVENT_FOOTBALL_SUBEVENT, categoryName.football, marketType)
            }
            RacingCategory.HORSERACING -> {
                JalvedorEventTracker.trackBetAdded(bet, EVENT_HORSE_RACING_SUBEVENT, categoryName.horseRacing, marketType)
            }
            RacingCategory.GREYHOUNDS -> {
                JalvedorEventTracker.trackBetAdded(bet, EVENT_GREYHOUNDS_SUBEVENT, categoryName.greyhounds, marketType)
            }
        }
    }

    /**
     * Handles updates from the update source
     *
     * @param eventType the update source type
     */
    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {

        when (eventType) {
            UpdateSourceListener.UpdateSource.FROM_ON_RESUME -> {
                // Resuming rebuilds the existing items without refetching, whereas a tab change
                // reloads from the view model.
                adapter?.reloadItems()
                resetAdapter()
            }
            UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED -> {
                refreshOffers()
            }
            else -> {
                //Not handled
            }
        }
    }

    //endregion LivePrice Updates

    //region Offer Handling

    internal fun showNoConnection() {
        no_connection_available_layout.visibility = View.VISIBLE
        offersList.visibility = View.GONE
    }

    internal fun showOffers(list: List<ContentItem>?) {
        // The layout manager and adapter are attached on the first data rather than in
        // onViewCreated. A null list or missing adapter leaves the list unchanged.
        if (adapter != null && list != null) {
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            adapter?.setItems(list)
        }
    }

    fun refreshOffers() {
        showOffersList()

        // Bookmakers are requested before offers; this is skipped if setOfferData has not run.
        viewModel.offerData?.getBookmakers()
        viewModel.loadOffers(raceType, racingSubeventId)
    }

    //endregion Offer Handling

    //region Host and child view handling

    override fun showLoading() {
        // showLoadingListener is lateinit and is only assigned when the parent provides a loading
        // channel, so the isInitialized check avoids an UninitializedPropertyAccessException; a
        // null raceType here means the football path.
        if (raceType == null && this::showLoadingListener.isInitialized) {
            showLoadingListener.clearPosition(LoadingStateController.ChildPosition.CHILD_FOUR)
        } else {
            super.goBack()
        }
    }

    internal fun showLoadingState() {
        if (raceType == null && this::showLoadingListener.isInitialized) {
            showLoadingListener.addPosition(LoadingStateController.ChildPosition.CHILD_FOUR)
        } else {
            super.resetHost()
        }
    }

    fun showOffersList() {
        // Safe calls let this run while the view is absent, when synthetic lookups return null.
        no_connection_available_layout?.visibility = View.GONE
        offersList?.visibility = View.VISIBLE
    }


    internal fun resetAdapter() {
        adapter?.refreshItems()
    }

    override fun onRefresh() {
        (adapter as BookmakerOffersAdapter).resetExpandedPosition()
        offersList.scrollToPosition(0)
    }

    //endregion Host and child view handling

    companion object {
        /*Fragment Details*/
        private const val EVENT_HORSE_RACING_SUBEVENT = "Horse_Racing_Subevent"
        private const val EVENT_GREYHOUNDS_SUBEVENT = "Greyhounds_Subevent"
        private const val EVENT_FOOTBALL_SUBEVENT = "Football_Subevent"

        const val KEY_RACE_TYPE = "OffersFragment.KEY_RACE_TYPE"
        const val KEY_RACE_CATEGORY_TYPE = "OffersFragment.KEY_RACE_CATEGORY_TYPE"
        const val KEY_RACING_DETAIL_SUBEVENT_ID = "OffersFragment.KEY_RACING_DETAIL_SUBEVENT_ID"

        fun newInstance(raceType: RacingCategory?, subeventId: Long?,categoryType: CategoryType? = null): OffersFragment {
            val offersFragment = OffersFragment()

            val bundle = Bundle()

            raceType?.let {
                bundle.putString(KEY_RACE_TYPE, it.toString())
            }

            categoryType?.let {
                bundle.putString(KEY_RACE_CATEGORY_TYPE, it.toString())
            }

            // A null subeventId is stored as 0, the same value getLong returns when the key is
            // missing.
            bundle.putLong(KEY_RACING_DETAIL_SUBEVENT_ID, subeventId ?: 0)
            offersFragment.arguments = bundle

            return offersFragment
        }
    }
}
