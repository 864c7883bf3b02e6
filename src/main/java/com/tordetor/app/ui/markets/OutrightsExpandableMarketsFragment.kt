/*
 * Shows the outright markets of one card as an expandable list, loads their odds through a
 * presenter and turns bet taps into either a boosted-price stake screen or an entry on the bet
 * slip. onAttach builds the market adapter and remembers a parent that provides page counts.
 * onCreate then reads the navigation arguments and builds the presenter from them and from that
 * parent. onViewCreated wires the list to the adapter, and onResume asks the presenter for odds
 * each time. Results come back through showOdds or showError, which switch between the list and
 * the empty view and scroll once to a requested market; all view lookups go through a cache that
 * is dropped with the view.
 */
package com.tordetor.app.ui.markets

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.JalvedorEventTracker
import app.model.OddsFormat
import app.domain.contract.BetBuilderSource
import app.domain.contract.PreferencesStore
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.common.BannerClickHandler
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.racing.PageCountProvider
import com.tordetor.app.ui.sports.othersports.OtherSportsCouponFragmentDirections
import com.tordetor.app.ui.views.common.ExpandableRecyclerAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.markets.MarketAdapter
import com.tordetor.app.ui.views.markets.MarketViewListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import java.util.HashMap
import javax.inject.Inject

class OutrightsExpandableMarketsFragment : BaseFragment(), MarketViewListener, OutrightsMarketsView, SelectedBetsListener {

    // ── BaseFragment contract ──────────────────────────────────────────────────

    override val layoutId: Int = R.layout.fragment_outrights_markets

    // ── Presenter and list layout ─────────────────────────────────────────────

    override var presenter: OutrightsMarketsPresenter? = null

    fun providePresenter(): BasePresenter<*>? = presenter

    /**
     * Created in onViewCreated, so it stays null until the first view exists.
     */
    private var layoutManager: LinearLayoutManager? = null

    override fun getLayoutManager() = layoutManager

    // ── Navigation / argument data ────────────────────────────────────────────

    private var cardId: Long = 0L
    /**
     * Passed unchanged to the presenter; when it is not given, buildDirections defaults it to 0.
     */
    private var pagerIndex: Int = 0
    private var categoryTitle: String? = null
    private var isOtherSports: Boolean = false

    /**
     * A value of -1 means no market to jump to. showOdds consumes it once and then resets it, so
     * later odds refreshes keep the user's scroll position.
     */
    private var pendingMarketId: Long = -1L

    // ── Views / adapters ──────────────────────────────────────────────────────

    private var smoothScroller: RecyclerView.SmoothScroller? = null
    override fun getParentViewHolder() = smoothScroller

    private var marketsAdapter: ExpandableRecyclerAdapter<Market, Bet>? = null
    override fun getSelectionController() = marketsAdapter

    private var scrollController: OnItemCheckedListener? = null
    override fun getScrollController() = scrollController

    private var racingParent: PageCountProvider? = null

    override val isHeaderExpanded: Boolean = false

    /**
     * If there is no presenter the banner stays hidden; otherwise it follows the presenter's
     * authentication check.
     */
    override val isBestOddsBannerVisible: Boolean get() = presenter?.isAuthenticated() ?: false

    val preferredBookmakers: List<String>
        get() = userPreferencesUseCase.getPreferredBookieCodes()

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the defaults stay in place: cardId 0 and no pending market.
        arguments?.let { args ->
            val safeArgs = OutrightsExpandableMarketsFragmentArgs.fromBundle(args)
            categoryTitle = safeArgs.title
            cardId = safeArgs.cardId
            pagerIndex = safeArgs.pagerIndex
            isOtherSports = safeArgs.isOtherSports
            pendingMarketId = safeArgs.marketId
        }

        // This must come after the arguments are read, because isOtherSports and pagerIndex are
        // copied into the presenter here. racingParent is already set, since onAttach runs before
        // onCreate.
        presenter = OutrightsMarketsPresenter(
            this,
            TordetorApplication.instance.eventBus,
            TordetorApplication.instance.jobManager,
            TordetorApplication.instance.jobFactory,
            TordetorApplication.instance.repositoryFactory,
            isOtherSports,
            racingParent,
            pagerIndex,
        )

        // If there is no context, no scroller is set and getParentViewHolder returns null.
        context?.let { ctx -> setSmoothScroller(SnapToStartScroller(ctx)) }
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        (activity as? BaseActivity)?.toolbar?.let { toolbar ->
            toolbar.setToolbarReceipt(activity, categoryTitle)
            toolbar.setNavIconAsArrow(activity)
        }
        // This runs on every resume, so returning to the screen reloads the odds for the card.
        loadPendingMarket()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new layout manager is made for each view, because a layout manager cannot be shared
        // with the RecyclerView of a destroyed view.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val listView = findCachedView(R.id.marketsExpandableListView) as RecyclerView
        listView.layoutManager = layoutManager
        // The adapter set in onAttach outlives the view and is reattached to each new list.
        listView.adapter = getSelectionController()
        (findCachedView(R.id.imageView) as ImageView).visibility =
            if (isOtherSports) View.INVISIBLE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy. Without clearing them,
        // findCachedView would keep returning detached views after the view is recreated.
        clearViewCache()
    }

    // ── Adapter setup ─────────────────────────────────────────────────────────

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parent = parentFragment
        // A parent that is not a PageCountProvider leaves racingParent null, and the presenter
        // then receives null.
        if (parent is PageCountProvider) {
            racingParent = parent
        }

        val imageService = TordetorApplication.instance.imageService
        val cardRepository = TordetorApplication.instance.repositoryFactory.cardRepository
        // The adapter gets a callback that opens the bookmaker selector with the codes that are
        // not preferred, and a predicate that checks a single code against the stored preferences.
        setMarketsAdapter(
            MarketAdapter(
                this, this, imageService, cardRepository,
                false,
                { nonPreferredBookies -> showBookmakerSelector(nonPreferredBookies) },
                BookiePreferenceFunction(userPreferencesUseCase),
            ),
        )
    }

    // ── MarketViewListener overrides ──────────────────────────────────────────

    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)

        // Price-boost bets open the stake entry directly;
        // other bets go through the bet selection use case.
        if (marketType == MarketType.PRICE_BOOST) {
            val bookmaker = bet.bookmaker
            // A price-boost bet with no bookmaker opens nothing, but it is still tracked below.
            if (bookmaker != null) {
                bet.updateOddsWithBetID()
                val currentBet = JalvedorViewModel(
                    bookmaker.bookmakerCode,
                    ::getBookmaker,
                    listOf(bet.betId),
                    listOf(bet),
                    null,
                    null,
                    bet.odds,
                    marketSelection,
                    null,
                    null,
                    preferredBookmakers,
                    null,
                )
                trackingUtils.trackBoostSelected(bet, categoryName.football)
                // Null odds are passed on as an empty list.
                presenter?.showJalvedorStake(activity, currentBet, bet.odds ?: arrayListOf())
            }
        } else {
            betSelectionUseCase.addBet(bet, ::addBetsToSlip)
            // The whole list is redrawn so the added selection shows in every row.
            getSelectionController()?.notifyDataSetChanged()
        }

        // This runs for both branches, so every tap is recorded whether it went to the stake
        // screen or the slip.
        JalvedorEventTracker.trackBetAdded(bet, "Football_Coupon", categoryName.football, marketType)
    }

    override val marketTypeIds: List<Long>
        get() = betSelectionUseCase.getSelectedIds()

    override fun clearSelection() = super.clearSelection()

    /**
     * A null code returns null without asking the presenter.
     */
    override fun getBookmaker(bookmakerCode: String?): Bookmaker? = bookmakerCode?.let { presenter?.findBookmaker(it) }

    override val marketSelection: OddsFormat
        get() = betSelectionUseCase.getBetBuilderState()

    override fun parentSelected(parentPosition: Int, position: Int, id: Long, updateParent: Boolean, collapseOthers: Boolean, keepSelected: Boolean): Boolean =
        super.parentSelected(parentPosition, position, id, updateParent, collapseOthers, keepSelected)

    override fun getOddsLabel(market: Market?, columnIndex: Int): String? = super.getOddsLabel(market, columnIndex)

    override fun getTitle(): String = super.getTitle()

    override fun getHeaderLabel(market: Market?, parentIndex: Int): String? {
        // The label appears only on the first market of each subevent. With items A(X), B(X),
        // C(Y), the search for X finds 0. A, at parentIndex 0, gets "X", B at 1 gets null, and C
        // at 2 gets "Y". The cast requires every item to be a Market.
        val position = getSelectionController()?.getAllItems()
            ?.indexOfFirst { child ->
                child as Market
                child.subeventName != null && child.subeventName == market?.subeventName
            }
        return if (position != null && position == parentIndex) {
            market?.subeventName
        } else {
            null
        }
    }

    override fun loadMarkets(categoryId: Int, subeventIds: String?): Pair<Pair<List<BannerViewItem>, Boolean>?, BannerClickHandler>? =
        super.loadMarkets(categoryId, subeventIds)

    override fun updateParentPosition(position: Int?) = super.updateParentPosition(position)

    override fun setExpanded(expanded: Boolean) = super.setExpanded(expanded)

    // ── View accessors ────────────────────────────────────────────────────────

    private fun showBookmakerSelector(nonPreferredBookies: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(nonPreferredBookies)
            .show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    fun setMarketsAdapter(adapter: ExpandableRecyclerAdapter<Market, Bet>?) {
        marketsAdapter = adapter
    }

    fun setSmoothScroller(scroller: RecyclerView.SmoothScroller?) {
        smoothScroller = scroller
    }

    fun loadPendingMarket() {
        // A cardId of -1 skips loading; the default 0 from missing arguments does not.
        if (cardId != -1L) {
            presenter?.loadOdds(cardId)
        }
    }

    fun scrollToMarket(marketId: Long) {
        // An id that is not found, or a missing adapter, falls back to position 0, so the list
        // shows its top.
        val position = getSelectionController()?.getAllItems()
            ?.indexOfFirst { child -> (child as? Market)?.marketID == marketId }
            ?.takeIf { it >= 0 }
            ?: 0
        getSelectionController()?.setItemState(position, marketId)
        val rv = findCachedView(R.id.marketsExpandableListView) as RecyclerView
        (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    override fun showOdds(markets: List<Market>) {
        // The adapter is updated before the scroll below, so the search finds the new markets.
        marketsAdapter?.updateItems(markets)

        val isEmpty = markets.isEmpty()
        (findCachedView(R.id.noDataView) as ConstraintLayout).visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        (findCachedView(R.id.marketsExpandableListView) as RecyclerView).visibility =
            if (isEmpty) View.GONE else View.VISIBLE

        // The scroll happens only on the first delivery after arguments requested a market.
        if (pendingMarketId != -1L) {
            scrollToMarket(pendingMarketId)
            pendingMarketId = -1L
        }
    }

    override fun showError(errorCode: Int) {
        // An error keeps the current list when it still has parent rows. With no adapter, null is
        // not equal to 0, so the list stays visible and the empty view is hidden.
        val isEmpty = marketsAdapter?.getParentCount() == 0
        (findCachedView(R.id.noDataView) as ConstraintLayout).visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        (findCachedView(R.id.marketsExpandableListView) as RecyclerView).visibility =
            if (isEmpty) View.GONE else View.VISIBLE
    }

    fun clearViewCache() {
        // If nothing was ever cached, there is nothing to clear.
        viewCache?.clear()
    }

    // ── Bookmaker preference predicate ────────────────────────────────────────

    private class BookiePreferenceFunction(
        private val preferences: PreferencesStore,
    ) : Function1<String, Boolean> {
        /**
         * The adapter calls this for each bookmaker code to decide whether the code is preferred.
         */
        override fun invoke(bookieCode: String): Boolean =
            preferences.isBookiePreferred(bookieCode)
    }

    // ── Smooth scroller that snaps the target item to the top ─────────────────

    private class SnapToStartScroller(context: Context) :
        LinearSmoothScroller(context) {
        /**
         * With SNAP_TO_START a smooth scroll ends with the target's top edge at the top of the
         * list, rather than just far enough to bring it into view.
         */
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }

    // ── View cache ────────────────────────────────────────────────────────────

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A lookup that finds nothing stores null, which counts as a
     * miss, so the search is repeated on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var target: View? = viewCache!![id]
        if (target == null) {
            // Before onViewCreated or after onDestroyView there is no root, so null is returned
            // and nothing is cached.
            val root = view ?: return null
            target = root.findViewById(id)
            viewCache!![id] = target
        }
        return target
    }

    companion object {

        /**
         * A null pagerIndex becomes 0 and a null marketId becomes -1, which means no pending
         * scroll.
         */
        fun buildDirections(
            cardId: Long,
            title: String,
            isOtherSports: Boolean,
            pagerIndex: Int? = null,
            marketId: Long? = null,
        ): NavDirections =
            OtherSportsCouponFragmentDirections
                .actionToOutrightsExpandableMarketsFragment(cardId, title, isOtherSports, pagerIndex ?: 0, marketId ?: -1L)

        fun newInstance(
            cardId: Long,
            title: String,
            isOtherSports: Boolean,
            pagerIndex: Int?,
            marketId: Long?,
        ): OutrightsExpandableMarketsFragment {
            // The navigation arguments are reused as the fragment's arguments, so onCreate parses
            // a bundle in the same form whether the fragment is reached by navigation or created
            // here.
            val directions = buildDirections(cardId, title, isOtherSports, pagerIndex, marketId)
            return OutrightsExpandableMarketsFragment().apply {
                arguments = directions.arguments
            }
        }
    }

    /**
     * lateinit fields throw if read before injection. onAttach already reads
     * userPreferencesUseCase when it builds the adapter's predicate.
     */
    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var userPreferencesUseCase: PreferencesStore
}
