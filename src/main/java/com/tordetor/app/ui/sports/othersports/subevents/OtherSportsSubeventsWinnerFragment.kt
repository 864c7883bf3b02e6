package com.tordetor.app.ui.sports.othersports.subevents

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.racing.PageCountProvider
import com.tordetor.app.ui.sports.othersports.OtherSportsCouponFragmentDirections
import com.tordetor.app.ui.sports.othersports.markets.OtherSportsSubeventMarketsFragment
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.events.SportsEventListener
import com.tordetor.app.ui.views.events.SportsRecyclerAdapter
import com.tordetor.app.ui.views.banners.ListItem
import com.tordetor.app.ui.views.common.SpacingItemDecoration
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import kotlinx.android.synthetic.main.fragment_other_sports_subevents_winner.*
import app.analytics.events.JalvedorEventTracker
import app.model.OddsFormat

/**
 * Shows the winner markets of one card. When a subevent id is passed in, it opens that subevent's
 * markets once after the first successful load.
 */
open class OtherSportsSubeventsWinnerFragment : BaseFragment(), SelectedBetsListener, SportsEventListener {
    private val viewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(OtherSportsSubeventsWinnerViewModel::class.java)
    }
    private var title: String? = null
    private var sportCategoryName: String? = null
    private var cardId: Long = 0
    private var subeventId: Long = -1
    private var pagerIndex: Int = 0
    private var parentRacingFragment: PageCountProvider? = null
    private var marketsAdapter: SportsRecyclerAdapter? = null
    /**
     * Started in onCreate and stopped in onResume once the load has been requested, so it measures
     * creation up to the request, not the network response.
     */
    private val loadTrace: Trace = FirebasePerformance.getInstance().newTrace("Other sport subevent")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null unless the parent is a PageCountProvider; renderState uses that to tell a
        // standalone screen from a pager page.
        if (parentFragment != null && parentFragment is PageCountProvider) {
            parentRacingFragment = parentFragment as PageCountProvider
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        loadTrace.start()
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without arguments the defaults remain: cardId 0 and subeventId -1.
        if (arguments != null) {
            val args = OtherSportsSubeventsWinnerFragmentArgs.fromBundle(arguments)
            title =  args.title
            sportCategoryName =  args.categoryName
            pagerIndex =  args.pagerIndex
            cardId =  args.cardId
            subeventId =  args.subeventId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_other_sports_subevents_winner, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitle(this@OtherSportsSubeventsWinnerFragment.title)
            setNavIconAsArrow(activity)
        }
        // Runs on every resume, so coming back from a subevent screen reloads the prices.
        loadMarkets()
        loadTrace.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        marketsAdapter = SportsRecyclerAdapter(
            TordetorApplication.getInstance().imageService,
            this,
            this,
            { showBookmakerSelector(it) },
            viewModel::isPreferredBookmaker
        )
        // Spacing is 8dp converted with the system density and truncated, e.g. density 2.75 gives
        // 22 px.
        with(marketsRecycleView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = marketsAdapter
            addItemDecoration(
                SpacingItemDecoration(
                    Resources.getSystem().displayMetrics.density.times(8).toInt(),
                    false
                )
            )
        }

        // Tied to viewLifecycleOwner so a recreated view does not keep an earlier observer alive.
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            renderState(state)
        })
    }

    /**
     * The index is ignored; every row is rebound so odds and selections match the visible page.
     */
    override fun onPageChanged(index: Int?) {
        marketsAdapter?.notifyDataSetChanged()
    }

    /**
     * Price boosts never reach the jalvedor, but tracking below still runs for them.
     */
    override fun onBetClicked(bet: Bet, marketType: Long?) {
        val marketParsedType = MarketType.getMarketTypeFromTypeId(marketType)
        if (marketParsedType != MarketType.PRICE_BOOST) {
            viewModel.validateBet(bet).run {
                // The returned list is handed to the jalvedor, which is shown only when the second
                // value is false.
                openJalveDor(selectedBets = first, showSlip = !second)
            }
        }
        JalvedorEventTracker.trackBetAdded(
            bet,
            "Football_Subevent",
            sportCategoryName ?: "",
            MarketType.getMarketTypeFromTypeId(marketType)
        )
    }

    override fun getBetSelector(): OddsFormat {
        return viewModel.getBetSelector()
    }

    override fun onHeaderClicked(headerRedirectionEventId: Long) {
        val eventName = JalvedorEventTracker.joinParts(sportCategoryName, suffix = "_Subevent")
        val route = OtherSportsSubeventMarketsFragment.buildDirection(sportCategoryName, headerRedirectionEventId)
        (activity as? BaseActivity)?.openNavigation(route, eventName)
    }

    override fun getSelectedIds(): List<Long> {
        return viewModel.getSelectedIds()
    }

    /**
     * With no adapter, itemCount is null, which is not equal to 0, so the list stays visible
     * instead of the empty view.
     */
    fun updateEmptyState() {
        val isEmpty = marketsAdapter?.itemCount == 0
        noDataView.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        marketsRecycleView.visibility =
            if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun showBookmakerSelector(bookmakersEvent: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(
            bookmakersEvent
        ).show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    private fun renderState(state: ViewState?) {
        if (state == null) return
        when (state.type) {
            ViewStateType.LOADING -> {
                resetHost()
                // Standalone screens always show the loading message; inside a pager only the page
                // whose index equals the page count does.
                if (parentRacingFragment == null) {
                    toolbarHost?.setLoadingMessage(R.string.app_loading_best_odds)
                } else {
                    if (parentRacingFragment?.pageCount == pagerIndex) {
                        resetHost()
                        toolbarHost?.setLoadingMessage(R.string.app_loading_best_odds)
                    }
                }
            }
            ViewStateType.COMPLETED -> {
                goBack()
                // The ViewModel posts CardSubeventItems.getItems() as data; any other element type
                // fails only when an item is read, not at this cast.
                @Suppress("UNCHECKED_CAST")
                showSubevents(state.data as List<ListItem>)
            }
            ViewStateType.ERROR -> {
                goBack()
                // Only maintenance gets its own screen; network and any other error fall back to
                // the empty view.
                when (state.error) {
                    is NetworkException -> updateEmptyState()
                    is MaintenanceException -> toolbarHost?.showMaintenance()
                    else -> updateEmptyState()
                }
            }
            else -> Unit
        }
    }

    fun showSubevents(list: List<ListItem>) {
        marketsAdapter?.setItems(list)
        val isEmpty = list.isEmpty()
        noDataView.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        marketsRecycleView.visibility =
            if (isEmpty) View.GONE else View.VISIBLE
        val showMyStats = viewModel.hasUserStats()
        // The banner needs both content and user stats enabled.
        bestOddsBannerTextView.visibility =
            if (isEmpty || !showMyStats) View.GONE else View.VISIBLE
        // Navigate if require.
        if (subeventId != -1L){
            onHeaderClicked(subeventId)
            subeventId = -1L
        }
        (activity as? BaseActivity)?.hideEdgeCaseBanner()
    }

    fun loadMarkets() {
        // A cardId of -1 skips loading; the empty view is hidden while a request is pending.
        if (cardId != -1L) {
            noDataView.visibility = View.GONE
            viewModel.loadMarkets(cardId)
        }
    }

    companion object {
        fun newInstance(
            categoryName: String?,
            cardId: Long,
            title: String,
            pagerIndex: Int?,
            subeventId:Long?
        ) = OtherSportsSubeventsWinnerFragment().apply {
            arguments = getRoute(
                categoryName,
                cardId,
                title,
                pagerIndex,
                subeventId
            ).arguments
        }

        /**
         * A null pagerIndex becomes 0 and a null subeventId becomes -1, meaning no automatic
         * navigation.
         */
        fun getRoute(
            categoryName: String?,
            cardId: Long,
            title: String,
            pagerIndex: Int? = null,
            subeventId:Long? = null
        ): NavDirections {
            return OtherSportsCouponFragmentDirections.actionToOtherSportsSubeventsWinnerFragment(
                cardId,
                title,
                categoryName,
                pagerIndex ?: 0,
                subeventId ?: -1
            )
        }
    }
}
