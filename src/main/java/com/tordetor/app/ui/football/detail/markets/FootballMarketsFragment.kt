/*
 * Shows the markets of one sub-event in a RecyclerView and turns taps on them into bet selections.
 * onCreate reads the arguments, creates the two view models, starts the banner load and routes the
 * sub-event and market streams into handleMarketsState. onViewCreated builds the MarketsAdapter,
 * and only after that can markets be drawn. A completed market payload either starts live
 * best-odds updates, whose results flow back through handleBetState into the list, or asks the
 * parent to pick its first group, or fills the list. Price-boost bets open the stake screen
 * directly, while all other bets go through the view model, and onStart reloads the markets every
 * time the fragment becomes visible.
 */
package com.tordetor.app.ui.football.detail.markets

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.boxing.detail.BoxingDetailsFragment
import com.tordetor.app.ui.common.BannerClickHandler
import com.tordetor.app.ui.common.ResourceState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.football.detail.FootballDetailsFragment
import com.tordetor.app.ui.football.detail.boostsandrabs.FootballSubeventBoostsAndRabsFragment
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.ExpandableRecyclerAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.markets.MarketViewListener
import com.tordetor.app.ui.views.markets.MarketsAdapter
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketGroup
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.analytics.events.JalvedorEventTracker
import app.jalvedor.store.JalveDorRepository
import app.bet.model.MenuTitles
import app.ui.home.favourite.FavouriteTracking
import app.markets.diffusion.MarketDiffusionViewModel
import app.model.BetTypeGroup
import app.model.Odd
import app.model.OddsFormat
import app.banner.BannerLevel
import app.data.repository.AppSession
import app.domain.contract.BetBuilderSource
import app.domain.contract.JalveDorSource
import app.domain.contract.BookmakerRepository
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_football_markets.*

class FootballMarketsFragment: BaseFragment(), SelectedBetsListener, MarketViewListener {

    // Holds the argument keys and the factory that sets them.
    companion object {
        private val TAG: String = FootballDetailsFragment::class.java.simpleName

        private const val KEY_SUB_EVENT_ID = "FootballMarketsFragment.KEY_SUB_EVENT_ID"
        private const val KEY_INITIAL_FRAGMENT = "FootballMarketsFragment.KEY_INITIAL_FRAGMENT"
        private const val KEY_ALLOW_EMPTY_BETS = "FootballMarketsFragment.KEY_ALLOW_EMPTY_BETS"

        /**
         * KEY_INITIAL_FRAGMENT is always stored as true so that the first onViewCreated fetches
         * the sub-event; it is removed from the arguments right after, so later view recreations
         * skip that fetch.
         */
        fun newInstance(subEventId: Long?, allowEmptyBets: Boolean) = FootballMarketsFragment().apply {
            arguments = Bundle().apply {
                // A null id is stored as -1, the same as the default in onCreate, so it does not
                // pass the subEventId > -1 check in showBoostsAndRabs.
                putLong(KEY_SUB_EVENT_ID, subEventId ?: -1L)
                putBoolean(KEY_INITIAL_FRAGMENT, true)
                putBoolean(KEY_ALLOW_EMPTY_BETS, allowEmptyBets)
            }
        }
    }

    // This is the list adapter, which stays null until onViewCreated runs; getSelectionController
    // also hands it to the listener interfaces.
    private var selectionController: ExpandableRecyclerAdapter<Market, Bet>? = null

    // Builds a new list on each read from the adapter's items and keeps only the Market entries;
    // it is empty while the adapter is null.
    private val markets: List<Market>
        get() = ArrayList<Market>().apply {
            selectionController?.getAllItems()?.forEach {
                if(it is Market) {
                    add(it)
                }
            }
        }

    private lateinit var viewModel: FootballMarketsViewModel
    private lateinit var marketDiffusionViewModel: MarketDiffusionViewModel
    // Keeps the last completed banner payload, which loadMarkets returns; it is reset to null
    // while banners reload, so loadMarkets returns null instead of old data.
    private var popularMarketsState: Pair<List<BannerViewItem>, Boolean>? = null

    @Inject
    lateinit var jalvedorRepository: JalveDorRepository

    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var bookmakersUseCase: BookmakerRepository

    @Inject
    lateinit var marketsUseCase: AppSession

    @Inject
    lateinit var appConfigUseCase: JalveDorSource

    // Replaced in onCreate by the argument value, where -1 means no sub-event.
    private var subEventId = 0L
    private var layoutManager: LinearLayoutManager? = null
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    private var scrollController: OnItemCheckedListener? = null

    // These overrides give the listener interfaces the fragment's adapter, scroll listener, smooth
    // scroller and layout manager; getParentViewHolder returns the smooth scroller.
    override fun getSelectionController() = selectionController
    override fun getScrollController() = scrollController
    override fun getParentViewHolder() = smoothScroller
    override fun getLayoutManager() = layoutManager

    // Stays true only if the fragment has no arguments; it is passed to the adapter.
    private var allowEmptyBets = true

    // Reads the lateinit viewModel, so it can only be used after onCreate.
    val marketGroupId: Long
        get() = viewModel.marketGroupId

    // Expanding marks the section under TAG as seen, and collapsing clears its timestamp.
    override fun setExpanded(expanded: Boolean) {
        if (expanded)
            viewModel.markSectionSeen(TAG)
        else
            viewModel.clearSectionTimestamp(TAG)
    }

    // Only LOADING and COMPLETED change the stored state, so an error keeps the previous banners;
    // a payload that is not a Pair also leaves them as they were.
    private fun handlePopularMarketsState(state: ResourceState) {
        when(state.type) {
            ViewStateType.LOADING -> {
                popularMarketsState = null
            }
            ViewStateType.COMPLETED -> {
                (state.data as? Pair<List<BannerViewItem>, Boolean>)?.let {
                    popularMarketsState = it
                }
            }
            else -> {}
        }
    }

    // Each completed best-odds result is pushed into the list, and every other state is ignored.
    private fun handleBetState(state: ResourceState) {
        when(state.type) {
            ViewStateType.COMPLETED -> {
                bindDiffusion(state.data as Bet)
            }
            else -> {}
        }
    }

    // Both the sub-event stream and the markets stream use this one handler, so a loading state
    // from either shows the spinner.
    private fun handleMarketsState(state: ResourceState) {
        when (state.type) {
            ViewStateType.LOADING -> {
                showLoading()
            }
            ViewStateType.COMPLETED -> {
                hideLoading()
                // DiffusionMarkets starts live odds for its markets. EmptyMarkets makes the parent pick its first
                // market group. Any other payload is treated as a plain market list.
                when (state.data) {
                    is FootballMarketsViewModel.DiffusionMarkets -> {
                        marketDiffusionViewModel.initBestOddsUpdates((state.data as FootballMarketsViewModel.DiffusionMarkets).markets, this)
                    }
                    is FootballMarketsViewModel.EmptyMarkets -> {
                        refreshParentDetails()
                    }
                    else -> {
                        showMarkets(state.data as List<Market>)
                    }
                }
            }
            // The checks run in order: a network error comes first, then a missing or blank
            // message falls back to the generic text, and only a non-blank message is shown as it
            // is.
            ViewStateType.ERROR -> {
                hideLoading()
                when {
                    state.isNetworkError -> showErrorMessage(R.string.no_internet_connection_description)
                    state.error?.message.isNullOrBlank() -> showErrorMessage(R.string.app_generic_error_reason)
                    else -> showMessage(state.error?.message)
                }
            }
            else -> {
            }
        }
    }

    // No navigation happens when the activity is not a BaseActivity.
    fun showJalvedorStake(fragmentActivity: FragmentActivity?, bookieViewModel: JalvedorViewModel, odds: List<Odd>) {
        val directions = JalvedorStakeFragment.createDirections(jalvedorRepository, bookieViewModel, odds)
        (fragmentActivity as? BaseActivity)?.navigateToDestination(directions, "Jalvedor_Stake")
    }

    // The guard drops the request when the id is -1, the value used for a missing sub-event.
    private fun showBoostsAndRabs(subEventId: Long, type: BetTypeGroup) {
        if (subEventId > -1) {
            val directions = FootballSubeventBoostsAndRabsFragment.getNavDirections(subEventId, type)
            (activity as? BaseActivity)?.navigateToDestination(directions, "Football_Subevent_Boosts_And_Rabs")
        }
    }

    private fun refreshMarkets() {
        viewModel.reloadMarkets()
    }

    // The view model lookups are passed as function references, so the list reads them when it
    // applies the bet; the fragment's lifecycleScope goes along for any work the list starts.
    private fun bindDiffusion(bet: Bet) {
        marketsRecycleView.updateBets(
            bet,
            this,
            viewModel::isBookieEnabled,
            viewModel::getOddsBookmakerCodes,
            viewModel::hasOdds,
            lifecycleScope
        )
    }

    // Under a boxing parent, markets whose name equals the football winner string are removed. For
    // example, three markets with one named that way leave two.
    private fun showMarkets(markets: List<Market>?) {
        val shouldBeFilteredMarkets = parentFragment is BoxingDetailsFragment

        val marketList = if (shouldBeFilteredMarkets) {
            markets?.filter {
                it.marketName != getString(R.string.football_winner)
            }
        } else {
            markets
        }

        // A null list, an empty list or a list that the filter emptied all count as no markets.
        val hasMarkets = marketList != null && marketList.isNotEmpty()

        if (hasMarkets) {
            // The layout manager and adapter are set again on every non-empty result; when the
            // result is empty the adapter is not updated and only becomes invisible.
            marketsRecycleView.apply {
                layoutManager = this@FootballMarketsFragment.layoutManager
                adapter = selectionController
            }
            selectionController?.updateItems(marketList ?: listOf())
        }

        // INVISIBLE keeps the hidden view's space in the layout, unlike GONE.
        marketsRecycleView.visibility = if (hasMarkets) View.VISIBLE else View.INVISIBLE
        subevent_markets_no_data.visibility = if (hasMarkets) View.INVISIBLE else View.VISIBLE
    }

    // This only acts when the parent is a FootballDetailsFragment.
    private fun refreshParentDetails() {
        (parentFragment as? FootballDetailsFragment)?.selectFirstMarketGroup()
    }

    // The id is always passed to selectMarketGroup, but the reload happens now only if the view
    // exists; otherwise onStart reloads later.
    fun updateSubEvent(subeventId: Long) {
        viewModel.selectMarketGroup(subeventId)

        if(view != null) {
            refreshMarkets()
        }
    }

    override fun getBookmaker(bookieCode: String?): Bookmaker? {
        return viewModel.getBookmakerByCode(bookieCode)
    }

    // Because && binds tighter than ||, a handler is built when either groupId is 0 with a null
    // name, or the name equals the all-popular-markets string. For example, group 5 with that name
    // qualifies, but group 0 named "Goals" does not. In every other case the result is null, and
    // the first part of the pair can be null while banners are loading.
    override fun loadMarkets(groupId: Int, groupName: String?): Pair<Pair<List<BannerViewItem>, Boolean>?, BannerClickHandler>? {

        val popularMarketsClickHandler = if (groupId == 0 && groupName == null || groupName == getString(R.string.football_all_popular_markets)) {
            BannerClickHandler(
                (activity as BaseActivity),
                betSelectionUseCase,
                bookmakersUseCase,
                appConfigUseCase,
                jalvedorRepository,
                "Football_Subevent",
                MenuTitles(resourceUtils).football,
                "subevent",
                true
            )
        } else {
            null
        }

        return popularMarketsClickHandler?.let { Pair(popularMarketsState, it) }
    }

    // A price-boost bet with no bookmaker does nothing. Other types are tracked only when addBet
    // returns true, and addBet gets openJalveDor as its callback.
    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)

        if (marketType == MarketType.PRICE_BOOST) {
            bet.bookmaker?.let { _bookmaker ->
                bet.updateOddsWithBetID()
                val bookiesModel = JalvedorViewModel(
                    _bookmaker.bookmakerCode,
                    ::getBookmaker,
                    listOf(bet.betId),
                    listOf(bet),
                    null,
                    null,
                    bet.odds,
                    marketSelection,
                    null,
                    null,
                    viewModel.appBookmakerCodes,
                    null
                )
                trackingUtils.trackBetClicked(bet, categoryName.football)
                showJalvedorStake(activity, bookiesModel, bet.odds.orEmpty())
                JalvedorEventTracker.trackBetAdded(bet, "Football_Subevent", categoryName.football, marketType)
            }
        } else {
            if (viewModel.addBet(bet, ::openJalveDor)) {
                FavouriteTracking.onBetFavouriteCheck(
                    viewModel.selectedSubevent,
                    bet
                )
                JalvedorEventTracker.trackBetAdded(bet, "Football_Subevent", categoryName.football, marketType)
            }
        }
    }

    // Both values are read from the view model each time they are accessed, never cached.
    override val marketSelection: OddsFormat
        get() = viewModel.getBetBuilderState()

    override val marketTypeIds: List<Long>
        get() = viewModel.getSelectedIds()

    // A label is given only in the popular-markets group, and only to items whose group ids are
    // null or include that group.
    override fun getOddsLabel(item: Market?, index: Int): String? {
        val records = selectionController?.getAllItems()
        val firstItem = item

        if (firstItem != null) {
            if (viewModel.marketGroupId != MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS) {
                return null
            }
            val groupIds = firstItem.marketTypeGroupIds
            if (groupIds != null && !groupIds.contains(MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS)) {
                return null
            }

            // A missing order counts as Long.MAX_VALUE, so the market with the smallest order is
            // the top one; if it shares the item's type id and is known, the item gets the
            // recently-used label.
            val topMarket = records?.minByOrNull { (it as Market).order ?: Long.MAX_VALUE } as Market?
            if (topMarket != null && topMarket.marketTypeId == firstItem.marketTypeId && topMarket.isKnownMarket()) {
                return getString(R.string.football_recently_used)
            }

            // The special sections carry the three highest order values.
            val recentlyUsedIndex = records?.indexOfFirst { (it as Market).order == Long.MAX_VALUE - 2 } ?: -1
            val popularGroupIndex = records?.indexOfFirst { (it as Market).order == Long.MAX_VALUE - 1 } ?: -1
            val favouriteMarketsIndex = records?.indexOfFirst { (it as Market).order == Long.MAX_VALUE } ?: -1

            // The section that gets the label is chosen in order: recently used first, then the
            // popular group, then favourites. For example, orders [MAX-1, 3, 5] give index 0.
            val indexToUse = if (recentlyUsedIndex <= -1) {
                if (popularGroupIndex > -1) {
                    popularGroupIndex
                } else {
                    favouriteMarketsIndex
                }
            } else {
                recentlyUsedIndex
            }

            // The all-popular label appears only if some known market exists and the given index
            // matches the chosen section.
            val firstKnownMarket = records?.firstOrNull {
                (it as Market).isKnownMarket()
            } as Market?

            return if (indexToUse > -1 && index == indexToUse && firstKnownMarket != null) {
                getString(R.string.football_all_popular_markets)
            } else {
                null
            }
        } else {
            return null
        }
    }

    // Under a football parent there is never a header. A boxing parent builds the title from the
    // current markets, and any other parent gets null.
    override fun getHeaderLabel(item: Market?, index: Int): String? {
        val parent = parentFragment
        if (parent is FootballDetailsFragment) {
            return null
        }
        var headerTitle: String? = null
        if (parent is BoxingDetailsFragment) {
            headerTitle = (parentFragment as? BoxingDetailsFragment)?.getMarketGroupTitle(item, markets, index)
        }
        return headerTitle
    }

    // Both values are fixed to false in this fragment.
    override val isHeaderExpanded: Boolean
        get() = false
    override val isBestOddsBannerVisible: Boolean
        get() = false

    // Besides the base spinner, it also sends the host the best-odds loading text.
    override fun showLoading() {
        super.showLoading()
        notifyHost(R.string.app_loading_best_odds)
    }

    // scrollController stays null when the parent does not implement OnItemCheckedListener.
    override fun onAttach(context: Context) {
        super.onAttach(context)

        (parentFragment as? OnItemCheckedListener)?.let { scrollController = it }
    }

    // The arguments must be read before loadBanners, because the banner request uses subEventId.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            subEventId = it.getLong(KEY_SUB_EVENT_ID, -1)
            allowEmptyBets = it.getBoolean(KEY_ALLOW_EMPTY_BETS)
        }

        // Both view models are scoped to this fragment, so they survive when the view is
        // recreated.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[FootballMarketsViewModel::class.java]

        marketDiffusionViewModel = ViewModelProviders.of(this, viewModelFactory)[MarketDiffusionViewModel::class.java]

        // These observers are tied to the fragment's own lifecycle, not to the view's lifecycle.
        viewModel.banners.observe(this, Observer { handlePopularMarketsState(it) })

        viewModel.loadBanners(
            BannerLevel.SUBEVENT, listOf(subEventId), null, TAG)

        viewModel.subeventState.observe(this, Observer { handleMarketsState(it) })
        viewModel.marketsLiveData.observe(this, Observer { handleMarketsState(it) })

        marketDiffusionViewModel.bestOdds.observe(this, Observer { handleBetState(it) })

        // The smooth scroller is only created when a context is available.
        context?.let {
            smoothScroller = MarketsSmoothScroller(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_football_markets, container, false)
    }

    // For the boosts-and-rabs group, the loading flag is cleared before the reload.
    override fun onStart() {
        super.onStart()
        if(marketGroupId == MarketGroup.MARKET_GROUP_ID_BOOSTS_AND_RABS)
            viewModel.updateLoading(false)
        refreshMarkets()
    }

    // The card state is refreshed each time the fragment stops.
    override fun onStop() {
        super.onStop()
        marketDiffusionViewModel.refreshCardState()
    }

    // Each new view gets a new layout manager and a new adapter.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        selectionController = MarketsAdapter(
            this,
            this,
            { market ->
                val type = if(market.marketTypeId in BetTypeGroup.RABS.ids) BetTypeGroup.RABS else BetTypeGroup.BOOSTS

                // Markets whose type id is in the RABS ids open the RABS list, and all others open
                // BOOSTS.
                showBoostsAndRabs(subEventId, type)
            },
            imageService,
            TordetorApplication.instance.repositoryFactory.cardRepository,
            allowEmptyBets,
            viewModel::isBookieEnabled
        )

        // The sub-event is fetched only on the first view creation, as described at newInstance.
        if (arguments?.getBoolean(KEY_INITIAL_FRAGMENT) == true) {
            viewModel.getSubevent(subEventId, false)

            arguments?.remove(KEY_INITIAL_FRAGMENT)
        }

        // Tied to the view's lifecycle, unlike the observers set up in onCreate.
        marketDiffusionViewModel.observeLifecycle(viewLifecycleOwner)
    }

    // SNAP_TO_START lines up the target row's top with the top of the list when scrolling.
    private class MarketsSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
