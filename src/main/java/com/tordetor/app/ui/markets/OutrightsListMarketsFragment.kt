/*
 * Lists the outright markets of one card under subevent headers, and lets the user open a market's
 * bets or add a bet to the bet builder. onCreate reads the navigation arguments and builds the
 * presenter and adapter, and onViewCreated attaches the adapter to the list. onResume sets the
 * toolbar and asks the presenter for odds, which come back through showOdds or showError. A
 * marketId passed in the arguments is opened at most once, after the first showOdds. Price-boost
 * bets go to a stake screen through the presenter; every other bet goes to betSelectionUseCase.
 */
package com.tordetor.app.ui.markets

import android.os.Bundle
import android.view.View
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.JalvedorEventTracker
import app.domain.contract.BetBuilderSource
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.football.outrights.bets.OutrightsBetsFragment
import com.tordetor.app.ui.racing.PageCountProvider
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.MarketHeaderAdapter
import com.tordetor.app.ui.views.football.items.MarketListItem
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_outrights_markets.*

class OutrightsListMarketsFragment : BaseFragment(), OutrightsMarketsView, SelectedBetsListener {

    // Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var presenterOutrights: OutrightsMarketsPresenter
    private var marketsAdapter: MarketHeaderAdapter? = null
    // A value of -1L makes loadMarkets skip the request.
    private var cardId: Long = 0
    private var title: String? = null
    private var pagerIndex: Int = 0
    private var racingFragment: PageCountProvider? = null
    private var isOtherSports: Boolean = false
    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    // A value of -1L means no market is waiting to be opened; showOdds sets it back to -1L after
    // its first run.
    private var marketId: Long = -1L

    override val presenter: BasePresenter<*>
        get() = presenterOutrights

    // Read from betSelectionUseCase on every access, so it always gives the current builder state.
    override val marketSelection get() = betSelectionUseCase.getBetBuilderState()

    // Passed to JalvedorViewModel as the list of pinned bookmaker ids.
    fun getBookmakerCodes(): List<String> = TordetorApplication.getInstance().repositoryFactory.bookmakersRepository.getPinnedIds()

    override val marketTypeIds: List<Long> get() = betSelectionUseCase.getSelectedIds()

    // Handed to JalvedorViewModel as a function reference, so bookmakers are looked up by code
    // when needed.
    fun getBookmaker(bookmakerCode: String) = TordetorApplication.getInstance().repositoryFactory.bookmakersRepository.getBookmakerByName(bookmakerCode)

    // Builds a flat list with one header per distinct subevent name, in first-seen order, each
    // followed by that subevent's markets. Markets with a null subeventName are dropped. Example:
    // A(s1), B(s2), C(s1) gives [s1, A, C, s2, B].
    private fun buildMarketItems(markets: List<Market>): List<MarketListItem> {
        val subeventNames = markets.mapNotNull { it.subeventName }.distinct()
        return subeventNames.flatMap { subeventName ->
            listOf(MarketListItem(title = subeventName)) +
                markets.filter { it.subeventName == subeventName }.map { MarketListItem(market = it) }
        }
    }

    private fun showBookmakerDialog(bookmakerCodes: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(bookmakerCodes).show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    // Both branches end with trackBetAdded. This includes a price boost whose bet has no
    // bookmaker, where nothing else happens.
    override fun onBetMarketSelected(bet: Bet, type: Long?) {

        val marketType = MarketType.getMarketTypeFromTypeId(type)

        if (marketType == MarketType.PRICE_BOOST) {
            // Inside apply, unqualified names such as bookmakerCode resolve against the bookmaker
            // before the fragment.
            bet.bookmaker?.apply {
                bet.updateOddsWithBetID()
                val jalvedorViewModel = JalvedorViewModel(
                    bookmakerCode,
                    ::getBookmaker,
                    listOf(bet.betId),
                    listOf(bet),
                    null,
                    null,
                    bet.odds,
                    marketSelection,
                    null,
                    null,
                    getBookmakerCodes(),
                    null
                )
                trackingUtils.trackBoostSelected(bet, categoryName.football)
                // An empty list stands in when the bet has no odds.
                presenterOutrights.showJalvedorStake(activity, jalvedorViewModel, bet.odds ?: ArrayList())
            }
        } else {
            // addBetsToSlip is passed as the callback for the builder.
            betSelectionUseCase.addBet(bet, ::addBetsToSlip)
            // A full refresh, so every row can redraw its selected state.
            marketsAdapter?.notifyDataSetChanged()
        }
        JalvedorEventTracker.trackBetAdded(bet, "Football_Coupon", categoryName.football, marketType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, every field keeps its default value.
        arguments?.let {
            val args = OutrightsListMarketsFragmentArgs.fromBundle(it)
            this.title = args.title
            this.cardId = args.cardId
            this.pagerIndex = args.pagerIndex
            this.isOtherSports = args.isOtherSports
            this.marketId = args.marketId
        }

        // Built in onCreate so that it exists before onResume calls loadMarkets. racingViewModel
        // is the parent only when the parent implements PageCountProvider, and null otherwise.
        presenterOutrights = OutrightsMarketsPresenter(
            view = this,
            eventBus = TordetorApplication.getInstance().eventBus,
            jobManager = TordetorApplication.getInstance().jobManager,
            jobFactory = TordetorApplication.getInstance().jobFactory,
            repositoryFactory = TordetorApplication.getInstance().repositoryFactory,
            isRacing = isOtherSports,
            racingViewModel = parentFragment as? PageCountProvider,
            marketId = pagerIndex
        )

        if (parentFragment != null) {
            if (parentFragment is PageCountProvider) {
                this.racingFragment = parentFragment as PageCountProvider
            }
        }

        // Created before the view exists and attached in onViewCreated. Header clicks open the
        // market's bets, and the banner action opens the bookmaker support dialog.
        marketsAdapter = MarketHeaderAdapter(
            listener = object : MarketHeaderAdapter.OnMarketClickListener {
                override fun onMarketClick(market: Market) {
                    showMarketBets(market)
                }
            },
            redEdgeCasesBannerActionFunction = { bookmakerCodes -> showBookmakerDialog(bookmakerCodes) })
    }

    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity)?.apply {
            toolbar?.setToolbarReceipt(activity = this, title = this@OutrightsListMarketsFragment.title)
            toolbar?.setNavIconAsArrow(activity = activity)
        }

        // Runs on every resume, so returning to the screen reloads the odds.
        loadMarkets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        marketsExpandableListView.adapter = marketsAdapter
        marketsExpandableListView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // INVISIBLE rather than GONE keeps the image's space in the layout.
        imageView.visibility = if (isOtherSports) View.INVISIBLE else View.VISIBLE
    }

    fun loadMarkets() {
        if (cardId != -1L) {
            presenterOutrights.loadOdds(cardId)
        }
    }

    // resId is ignored. The no-data view appears only if the adapter holds no items, so markets
    // that loaded earlier stay visible after a failed refresh. A null adapter counts as not empty.
    override fun showError(resId: Int) {
        val empty = marketsAdapter?.itemCount == 0
        noDataView.visibility = if (empty) View.VISIBLE else View.GONE
        marketsExpandableListView.visibility = if (empty) View.GONE else View.VISIBLE
    }

    // Items replace the adapter contents first; the visibility of the empty state then follows the
    // raw markets list.
    override fun showOdds(markets: List<Market>) {
        val items = buildMarketItems(markets)
        marketsAdapter?.setItems(items)

        val empty = markets.isEmpty()
        noDataView.visibility = if (empty) View.VISIBLE else View.GONE
        marketsExpandableListView.visibility = if (empty) View.GONE else View.VISIBLE
        // Open the requested market once, then forget it
        if (marketId != -1L) {
            // The match is made against the built items, so a market without a subevent name
            // cannot be opened this way. When nothing matches, nothing opens.
            items.firstOrNull { it.market?.marketID == marketId }?.market?.let { showMarketBets(market = it) }
            // Cleared even on no match, so later reloads on resume do not navigate again.
            marketId = -1L
        }
    }

    override val layoutId = R.layout.fragment_outrights_markets

    // Uses the current cardId and title. Navigation happens only when the host activity is a
    // BaseActivity.
    fun showMarketBets(market: Market) {
        val direction = OutrightsBetsFragment.buildDirections(market, cardId, title)

        (activity as? BaseActivity)?.navigateToDestination(direction = direction, trackingName = "Football_Outright_Bet")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A null marketId becomes -1L and pagerIndex defaults to -1. The values are passed to the
         * global action in its parameter order.
         */
        fun createDirections(
            cardId: Long,
            marketId: Long? = null,
            title: String,
            isOtherSports: Boolean,
            pagerIndex: Int = -1
        ): NavDirections = GlobalNavDirections.actionGlobalOutrightsListMarketsFragment(
            cardId,
            title,
            isOtherSports,
            pagerIndex,
            marketId ?: -1L
        )
    }
}
