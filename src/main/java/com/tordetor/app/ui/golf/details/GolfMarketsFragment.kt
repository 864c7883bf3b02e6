/*
 * Shows the golf markets of one card in an expandable list and routes bet taps into the stake or
 * selection flows. onAttach builds the MarketAdapter, and onCreate reads the navigation arguments
 * and builds a snap-to-start scroller. onViewCreated attaches the layout manager and adapter,
 * loads the header image and observes the ViewModel's state and markets LiveData. onResume asks
 * for the card's markets, and a COMPLETED state passes them to showMarkets. showMarkets fills the
 * adapter, switches between the empty view and the list, and uses up the pending market id once.
 */
package com.tordetor.app.ui.golf.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.golf.GolfFragmentDirections
import com.tordetor.app.ui.views.common.ExpandableRecyclerAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.markets.MarketAdapter
import com.tordetor.app.ui.views.markets.MarketViewListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.analytics.events.JalvedorEventTracker
import app.bet.model.MenuTitles
import app.model.OddsFormat
import kotlinx.android.synthetic.main.golf_markets_fragment.*

class GolfMarketsFragment :
    BaseFragment(),
    SelectedBetsListener,
    MarketViewListener {

    // Key for every markets request; while it is null, neither the retry button nor onResume sends
    // a request.
    private var cardId: String? = null
    private var title: String? = null
    private var marketImageUrl: String? = null
    private var marketIconName: String? = null
    // A value of -1 means no scroll is pending. onCreate fills it from the navigation arguments,
    // and the first showMarkets consumes it.
    private var pendingMarketId: Long = -1L

    private var smoothScroller: RecyclerView.SmoothScroller? = null
    private var adapter: ExpandableRecyclerAdapter<Market, Bet>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var messageHost: OnItemCheckedListener? = null

    // First read in onAttach, through the bound reference passed to the adapter, so
    // viewModelFactory must be usable by then.
    private val viewModel: GolfMarketsViewModel by lazy {
        ViewModelProviders
            .of(
                this,
                viewModelFactory,
            )
            .get(GolfMarketsViewModel::class.java)
    }

    fun showNoConnection() {
        no_connection_available_layout.visibility = View.VISIBLE
    }

    fun hideNoConnection() {
        no_connection_available_layout.visibility = View.GONE
    }

    // Hides the no-connection overlay and pushes the new items into the adapter before anything
    // else, so the empty check and the pending scroll both work on the fresh list.
    fun showMarkets(markets: List<Market>) {
        hideNoConnection()
        getSelectionController()?.updateItems(
            markets,
        )
        val isEmpty = markets.isEmpty()
        noDataView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        marketsExpandableListView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // Example: arguments carry marketId 42. The first load scrolls to market 42 and resets the
        // id to -1, so later loads from onResume keep the user's scroll position.
        if (pendingMarketId != -1L) {
            scrollToMarket(pendingMarketId)
            pendingMarketId = -1L
        }
    }

    fun updateEmptyState() {
        // If the adapter is null, null == 0 is false, so the list stays visible rather than the
        // empty view.
        val isEmpty = getSelectionController()?.itemCount == 0
        noDataView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        marketsExpandableListView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    // Finds the index of the first Market with this id. Example: items [Market 5, Bet, Market 9]
    // give index 2 for id 9, while an id missing from the list falls back to position 0.
    fun scrollToMarket(marketId: Long) {
        val position =
            getSelectionController()
                ?.getAllItems()
                ?.indexOfFirst { it is Market && it.marketID == marketId }
                ?.takeIf { it >= 0 }
                ?: 0
        // The cast relies on onViewCreated having installed a LinearLayoutManager. An offset of 0
        // puts the target row at the top of the list.
        getSelectionController()?.setItemState(position, marketId)
        (marketsExpandableListView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            position,
            0,
        )
    }

    // Resets the host first and then hides the no-connection overlay, so a retry never shows the
    // overlay behind the loading state.
    override fun showLoading() {
        super.resetHost()
        hideNoConnection()
    }

    fun setMarketsAdapter(adapter: ExpandableRecyclerAdapter<Market, Bet>?) {
        this.adapter = adapter
    }

    override fun getSelectionController(): ExpandableRecyclerAdapter<Market, Bet>? = adapter

    fun setLayoutManager(layoutManager: LinearLayoutManager?) {
        this.layoutManager = layoutManager
    }

    fun setSmoothScroller(smoothScroller: RecyclerView.SmoothScroller?) {
        this.smoothScroller = smoothScroller
    }

    // The list shows no top separator above its first header.
    override val isHeaderExpanded: Boolean
        get() = false

    override val isBestOddsBannerVisible: Boolean
        get() = viewModel.isStatsAvailable

    // messageHost is returned as it is, and it stays null unless assigned elsewhere.
    override fun getScrollController() = messageHost

    // Returns the snap-to-start scroller from onCreate, which is null if there was no context at
    // that point.
    override fun getParentViewHolder() = smoothScroller

    override fun getLayoutManager() = layoutManager

    override val marketTypeIds: List<Long>
        get() = viewModel.getSelectedMarketIds()

    override fun getBookmaker(bookmakerCode: String?): Bookmaker? = viewModel.getBookmaker(bookmakerCode)

    override val marketSelection: OddsFormat
        get() = viewModel.betSelection

    // Title is shown only on the first market of its group
    override fun getHeaderLabel(
        market: Market?,
        position: Int,
    ): String? {
        // Example: groups [A, A, B]. Position 2 with market B finds index 2 and gets a label,
        // while position 1 with market A finds index 0 and gets null.
        val groupStartIndex =
            getSelectionController()
                ?.getAllItems()
                ?.indexOfFirst {
                    val item = it as Market
                    item.marketGroupName != null && item.marketGroupName == market?.marketGroupName
                }
        // The result is 0 when the market or its group name is null, and then no label is
        // returned.
        val titleResId = market?.marketGroupName?.displayNameResourceId(R.string.popular_markets) ?: 0
        return if (groupStartIndex != null && groupStartIndex == position && titleResId != 0) {
            getString(titleResId)
        } else {
            null
        }
    }

    // The adapter exists before onViewCreated attaches it to the RecyclerView. The adapter's
    // banner action opens the bookmaker picker with the codes it reports.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The bound reference viewModel::isBookmakerSupported evaluates the lazy viewModel here.
        // This means the ViewModel is created during onAttach.
        val adapter =
            MarketAdapter(
                selectedBetsListener = this,
                markersAdapterListener = this,
                imageService = TordetorApplication.instance.imageService,
                betStore = null,
                isCompact = false,
                redEdgeCasesBannerActionFunction = { codes ->
                    showBookmakerPicker(codes)
                },
                isPreferredBookmakerFunction = viewModel::isBookmakerSupported,
            )
        setMarketsAdapter(adapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Stores the card id, title, logo URL, flag name and the market to scroll to for the
            // later lifecycle steps.
            val args = GolfMarketsFragmentArgs.fromBundle(it)
            cardId = args.cardId
            title = args.cardName
            marketImageUrl = args.cardLogoUrl
            marketIconName = args.countryFlag
            pendingMarketId = args.marketId
        }
        // The scroller is only built when a context is present. SNAP_TO_START lines the target
        // item up with the top of the list.
        context?.let {
            setSmoothScroller(
                object : LinearSmoothScroller(it) {
                    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
                },
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater
            .inflate(
                R.layout.golf_markets_fragment,
                container,
                false,
            )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the card name as the toolbar title and shows a back arrow, when the host has a
        // toolbar.
        toolbarHost?.toolbar?.let {
            it.updateSingleTitle(title)
            it.setNavIconAsArrow(activity)
        }

        setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false,
            ),
        )

        // Installs the layout manager before the adapter. scrollToMarket later reads this same
        // manager back from the view.
        marketsExpandableListView.layoutManager = getLayoutManager()
        marketsExpandableListView.adapter = getSelectionController()

        // Load logo
        val imageService = TordetorApplication.instance.imageService
        // A logo URL wins over the flag name. The flag name is looked up as a mipmap resource,
        // where getIdentifier returns 0 when nothing matches, and the image is then hidden. If
        // both values are null, the image view is left as it is.
        val logoUrl = marketImageUrl
        if (logoUrl != null) {
            imageService.loadUrl(logoUrl, headerMarketImageView)
        } else if (marketIconName != null) {
            val drawableId = context?.resources?.getIdentifier(marketIconName, "mipmap", context?.packageName) ?: 0
            if (drawableId > 0) {
                imageService.load(drawableId, headerMarketImageView)
                headerMarketImageView.visibility = View.VISIBLE
            } else {
                headerMarketImageView.visibility = View.GONE
            }
        }

        // Sends the same request as onResume does.
        retryButton.setOnClickListener {
            cardId?.let { viewModel.requestMarkets(it) }
        }

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed, while the
        // ViewModel keeps its state.
        viewModel.state.observe(
            viewLifecycleOwner,
            { state ->
                if (state == null) {
                    return@observe
                }
                when (state.type) {
                    ViewStateType.LOADING -> showLoading()
                    ViewStateType.COMPLETED -> {
                        goBack()
                        // Data that is not a list falls back to an empty list, which shows
                        // noDataView.
                        showMarkets(state.data as? List<Market> ?: arrayListOf())
                    }
                    ViewStateType.ERROR -> {
                        goBack()
                        val error = state.error
                        // A network error shows the overlay and maintenance is handed to the host.
                        // Any other error only recomputes the empty state from the adapter's
                        // current items, so markets loaded earlier stay on screen.
                        when (error) {
                            is NetworkException -> showNoConnection()
                            is MaintenanceException -> toolbarHost?.showMaintenance()
                            else -> updateEmptyState()
                        }
                    }
                    else -> {
                        // State not applicable.
                    }
                }
            },
        )

        // A null event hides the edge-case banner on the hosting BaseActivity, and any other event
        // is shown in it; other activities ignore the event.
        viewModel.markets.observe(viewLifecycleOwner) { event ->
            if (event == null) {
                (activity as? BaseActivity)?.hideEdgeCaseBanner()
                return@observe
            }
            (activity as? BaseActivity)?.showEdgeCaseBanner(event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the request on every resume, so coming back to the screen reloads the markets. The
        // best-odds banner text is hidden when stats are unavailable and is not shown again here.
        cardId?.let { viewModel.requestMarkets(it) }
        if (!viewModel.isStatsAvailable) {
            golfBestOddsBannerText.visibility = View.GONE
        }
    }

    override fun onBetMarketSelected(
        bet: Bet,
        marketTypeID: Long?,
    ) {
        val menuTitles = MenuTitles(resourceUtils)
        val marketType = MarketType.getMarketTypeFromTypeId(marketTypeID)
        // A price boost opens the stake flow for that single bet and leaves the selection alone. A
        // boost bet with no bookmaker does nothing here apart from the tracking call at the end.
        if (marketType == MarketType.PRICE_BOOST) {
            val bookmaker = bet.bookmaker
            if (bookmaker != null) {
                // Runs before bet.odds is read into the stake data and into showJalvedorStake.
                bet.updateOddsWithBetID()
                val jalvedorData =
                    JalvedorViewModel(
                        bookmaker.bookmakerCode,
                        this::getBookmaker,
                        listOf(bet.betId),
                        listOf(bet),
                        null,
                        null,
                        bet.odds,
                        marketSelection,
                        null,
                        null,
                        getPreferredBookmakerCodes(),
                        null,
                    )
                trackingUtils.trackBoostSelected(bet, menuTitles.golf)
                viewModel.showJalvedorStake(activity, jalvedorData, bet.odds ?: arrayListOf())
            }
        } else {
            // selectBet toggles the bet, and the negated flag is passed on to openJalveDor.
            val (selectedBets, isSelected) = viewModel.selectBet(bet)
            openJalveDor(
                selectedBets,
                !isSelected,
            )
            // Rebuilds the list so it reflects the toggled selection.
            getSelectionController()?.rebuild()
        }
        // Runs on both paths, including a boost bet that had no bookmaker.
        JalvedorEventTracker.trackBetAdded(
            bet,
            "Golf_Subevent",
            menuTitles.golf,
            marketType,
        )
    }

    // Builds the navigation action whose arguments onCreate reads back through
    // GolfMarketsFragmentArgs.
    companion object Navigator {
        fun createDirections(
            cardId: String,
            cardName: String,
            cardLogoUrl: String?,
            countryFlag: String?,
            marketId: Long,
        ) = GolfFragmentDirections.actionGolfFragmentToGolfMarketsFragment(
            cardId,
            cardName,
            cardLogoUrl,
            countryFlag,
            marketId,
        )
    }

    // Passed into the boost stake data so that it matches the codes the ViewModel reports.
    fun getPreferredBookmakerCodes(): List<String> =
        viewModel.getPreferredBookmakerCodes()

    // Opened from the adapter's edge-case banner action and hosted on childFragmentManager, so it
    // belongs to this fragment.
    private fun showBookmakerPicker(bookmakerCodes: List<String>) {
        val dialog = BookmakersEventSupportDialogFragment.newInstance(bookmakerCodes)
        dialog.show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }
}
