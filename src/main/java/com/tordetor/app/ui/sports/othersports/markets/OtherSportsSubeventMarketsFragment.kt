/*
 * Shows the betting markets for one subevent from another sport: a header with date, time, teams
 * and broadcaster, a two- or three-button winner-market strip, and a grouped list of the remaining
 * markets. Route arguments are read in onCreate, the adapter is wired to the list in
 * onViewCreated, and each onResume asks the view model to load the subevent again. The view
 * model's state LiveData drives handleMarketsState, which on success hands the Subevent to
 * bindData. Bet taps from both the strip and the list end in onBetMarketSelected, and the view
 * model holds the current selection that both read back.
 */
package com.tordetor.app.ui.sports.othersports.markets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.views.markets.MarketViewListener
import com.tordetor.app.ui.views.markets.MarketAdapter
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.ExpandableRecyclerAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import app.model.OddsFormat
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.betting.Subevent
import app.analytics.events.JalvedorEventTracker
import app.text.DateUtils as DateFormatter
import kotlinx.android.synthetic.main.fragment_other_sports_subevent_markets.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class OtherSportsSubeventMarketsFragment : BaseFragment(), SelectedBetsListener, MarketViewListener {

    /**
     * Started in onCreate and stopped at the end of onResume, so it measures the time from
     * creation to the first resume.
     */
    private val perfTrace: Trace = FirebasePerformance.getInstance().newTrace("Other sport subevent")
    private var subeventKey: String? = null
    private var subeventId: Long = 0
    private var subevent: Subevent? = null
    private var layoutManager: LinearLayoutManager? = null
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    private var selectionController: ExpandableRecyclerAdapter<Market, Bet>? = null
    private val host: OnItemCheckedListener? = null

    // The list shows no top separator above its first header.
    override val isHeaderExpanded: Boolean
        get() = false

    override fun getLayoutManager(): LinearLayoutManager? = layoutManager
    override fun getParentViewHolder(): RecyclerView.SmoothScroller? = smoothScroller
    override fun getSelectionController(): ExpandableRecyclerAdapter<Market, Bet>? = selectionController
    override fun getScrollController(): OnItemCheckedListener? = host

    private val viewModel: OtherSportsSubeventMarketsViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(OtherSportsSubeventMarketsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        perfTrace.start()
        super.onCreate(savedInstanceState)

        // The category name is kept as subeventKey and used both for category tracking and as the
        // tracking key for added bets.
        arguments?.let {
            OtherSportsSubeventMarketsFragmentArgs.fromBundle(it).let { args ->
                subeventId = args.subEventId
                subeventKey = args.categoryName
            }
        }

        // Created before any view exists so that onViewCreated can attach it. Reading viewModel
        // here also triggers its lazy creation. This fragment is passed twice, as both the
        // selected-bets listener and the market-view listener.
        selectionController = MarketAdapter(this, this, imageService,
                TordetorApplication.instance.repositoryFactory.cardRepository,
                isCompact = false,
                redEdgeCasesBannerActionFunction = { showBookmakers(it) },
                isPreferredBookmakerFunction = viewModel::isBookmakerAvailable)
        // If there is no context yet, smoothScroller stays null and getParentViewHolder returns
        // null.
        context?.let { context ->
            smoothScroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_other_sports_subevent_markets, container, false)
    }

    override fun onResume() {
        super.onResume()

        // The stats view is only ever hidden here, never shown again.
        if (!viewModel.hasUserStats()) {
            statsTextView?.visibility = View.GONE
        }

        (activity as? BaseActivity)?.toolbar?.setNavIconAsHamburger(activity)

        // On the first resume subevent is still null, so no strip is bound and the markets title
        // is hidden until bindData runs.
        updateSubeventMarkets()

        // Runs on every resume, so returning to the screen refetches the subevent and its odds.
        viewModel.loadSubEvent(subeventId)

        perfTrace.stop()
    }

    override fun onStart() {
        super.onStart()
        // An empty category name is not tracked.
        subeventKey?.let {
            if (it.isNotEmpty()) {
                viewModel.trackSubeventCategory(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        receyclerViewMarkets?.layoutManager = layoutManager
        receyclerViewMarkets?.adapter = selectionController

        // The three observers are tied to the view lifecycle, so they stop when the view is
        // destroyed and are added again if it is recreated.
        viewModel.viewState.observe(viewLifecycleOwner, Observer { viewState -> handleMarketsState(viewState) })
        viewModel.bookmakerBanner.observe(viewLifecycleOwner, Observer { bookmakerBanner -> updateBookmakerBanner(bookmakerBanner) })
        viewModel.bookmakers.observe(viewLifecycleOwner, Observer { showBookmakers(it) })
    }

    private fun showBookmakers(bookmakers: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(bookmakers)
                .show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    /**
     * A null state or a null type falls through to the empty branch and changes nothing.
     */
    private fun handleMarketsState(viewState: ViewState?) {
        when (viewState?.type) {
            ViewStateType.LOADING -> {
                hideLoading()
                toolbarHost?.setLoadingMessage(R.string.app_loading_best_odds)
            }
            ViewStateType.COMPLETED -> {
                goBack()
                (viewState.data as Subevent).let { subevent ->
                    bindData(subevent)
                }
            }
            ViewStateType.ERROR -> {
                goBack()
                // Apart from maintenance errors, which show the maintenance screen, every error
                // falls back to the empty-state check.
                when ((viewState.error)) {
                    is NetworkException -> {
                        updateEmptyState()
                    }
                    is MaintenanceException -> {
                        toolbarHost?.showMaintenance()
                    }
                    else -> updateEmptyState()
                }
            }
            null -> {}
        }
    }

    private fun bindSubeventHeader(subEvent: Subevent) {
        (activity as? BaseActivity)?.toolbar?.updateSingleTitle(subEvent.eventName)
        dateTextView?.text = formatStartDate(subEvent.startTime)
        startTimeTextView?.text = DateFormatter.formatTimeFromString(subEvent.startTime)
        homeTextView?.text = subEvent.participants?.homeTeam?.name
        awayTextView.text = subEvent.participants?.awayTeam?.name
        val thumbnail = subEvent.broadcast?.channelLogo
        // A null logo hides the image view, but loadUrl is still called with null.
        tvImageView?.visibility = if (thumbnail == null) GONE else VISIBLE
        imageService.loadUrl(thumbnail, tvImageView)

        // A null inRunning counts as not in play.
        inPlayTextView?.visibility = if (subEvent.inRunning == true) VISIBLE else GONE
    }

    /**
     * Returns a text such as "Sat 3" plus ordinalSuffix(3) plus " Mar", using UK names whatever
     * the device locale. It returns an empty string when the time cannot be parsed or parses to
     * null.
     */
    private fun formatStartDate(originalStartTime: String?): String {
        val date: Date? = try {
            DateFormatter.parseDate(originalStartTime)
        } catch (ex: ParseException) {
            null
        }

        return if (date != null) {
            val dayOfWeek = SimpleDateFormat("EE", Locale.UK).format(date)
            // The day of the month is reparsed as a number only to pick the ordinal suffix, and
            // "d" always yields 1 to 31.
            val dayOfMonth = SimpleDateFormat("d", Locale.UK).format(date)
            ( dayOfWeek
                    + " "
                    +
                    dayOfMonth
                    + DateFormatter.ordinalSuffix(Integer.parseInt(dayOfMonth))
                    + " "
                    + SimpleDateFormat("MMM", Locale.UK).format(date))
        } else {
            ""
        }
    }

    fun updateEmptyState() {
        // When there is no adapter, null == 0 is false, so the list is shown and the empty state
        // hidden.
        val isEmpty = selectionController?.getParentCount() == 0
        emptyState?.visibility = if (isEmpty) VISIBLE else GONE
        receyclerViewMarkets?.visibility = if (isEmpty) GONE else VISIBLE
    }

    private fun updateBookmakerBanner(bookmakerBanner: EdgeCaseBannerUiModel?) {
        // A non-null banner is shown and null hides it. If the activity is not a BaseActivity,
        // neither branch does anything.
        bookmakerBanner?.let {
            (activity as? BaseActivity)?.showEdgeCaseBanner(it)
        } ?: (activity as? BaseActivity)?.hideEdgeCaseBanner()
    }

    private fun updateSubeventMarkets() {
        val winnerMarket = subevent?.winnerMarket
        // Every strip button routes its click to onBetMarketSelected with the winner market's type
        // id. That id is null when the subevent has no winner market.
        val betSelected = object : BetClickListener {
            override fun bindBetButton(bet: Bet, position: Int, button: Button) =
                    onBetMarketSelected(bet, winnerMarket?.marketTypeId)
        }
        val hasDoubleMarkets = subevent?.isValidGroupOfTwoSubevent() ?: false
        val isGroupOfThree = subevent?.isGroupOfThree() ?: false
        marketsTitle?.visibility = if (hasDoubleMarkets || isGroupOfThree) VISIBLE else GONE

        // A valid group of two takes precedence, so a subevent that is both shows only the
        // two-button group.
        if (hasDoubleMarkets) {
            twoMarketGroup?.visibility = VISIBLE
            threeMarketGroup?.visibility = GONE

            // Both binders get the current selected ids and odds format from the view model, so
            // calling this again after a selection redraws the highlighted state.
            BetButtonBinder.setupDoubleButtons(
                    button1,
                    button2,
                    position = 0,
                    market = winnerMarket,
                    selectedIds = marketTypeIds,
                    oddsFormat = marketSelection,
                    betSelected = betSelected,
                    isPreferredBookmaker = viewModel::isBookmakerAvailable)

        } else if (isGroupOfThree) {
            twoMarketGroup?.visibility = GONE
            threeMarketGroup?.visibility = VISIBLE

            BetButtonBinder.setupTripleButtons(
                    threeMarketButton1,
                    threeMarketButton2,
                    threeMarketButton3,
                    position = 0,
                    market = winnerMarket,
                    selectedIds = marketTypeIds,
                    oddsFormat = marketSelection,
                    betSelected = betSelected,
                    isPreferredBookmaker = viewModel::isBookmakerAvailable)
        }
    }

    fun bindData(subEvent: Subevent) {
        // This must be set before updateSubeventMarkets, which reads subevent rather than taking
        // it as a parameter.
        this.subevent = subEvent
        marketEmptyState?.visibility = View.VISIBLE

        bindSubeventHeader(subEvent)
        updateSubeventMarkets()

        // Leading winner markets are left out of the list
        val oddsList = subEvent.markets?.let { marketsList ->
            marketsList.dropWhile { market ->
                market.marketTypeId == MarketType.WINNER.typeId
            }
        }

        selectionController?.updateItems(oddsList.orEmpty())
        // A null markets list gives an empty adapter, but because null?.isEmpty() == true is
        // false, the list is shown rather than the empty state.
        emptyState?.visibility = if (oddsList?.isEmpty() == true) VISIBLE else GONE
        receyclerViewMarkets?.visibility = if (oddsList?.isEmpty() == true) GONE else VISIBLE

        selectionController?.notifyDataSetChanged()
    }

    override fun getBookmaker(code: String?): Bookmaker? = viewModel.findBookmaker(code)

    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)
        // A price boost bypasses the selection and opens the bet view directly with just this one
        // bet. It does nothing when the bet has no bookmaker.
        if (marketType == MarketType.PRICE_BOOST) {
            bet.bookmaker?.let { bookmaker ->
                bet.updateOddsWithBetID()
                val jalvedorItem = JalvedorViewModel(bookmaker.bookmakerCode, this::getBookmaker,
                        listOf(bet.betId), listOf(bet), null, null, bet.odds, marketSelection, null,
                        null, getBookmakerCodes(), null)
                trackingUtils.trackBoostSelected(bet, categoryName.football)
                viewModel.openJalvedor(activity, jalvedorItem, bet.odds ?: emptyList())
            }
        } else {
            // The first value of the pair is passed on as is and the second inverted. Afterwards
            // the strip and the list are both redrawn so they reflect the new selection.
            val selection = viewModel.selectBet(bet)
            openJalveDor(selection.first, !selection.second)
            updateSubeventMarkets()
            selectionController?.notifyDataSetChanged()
        }
        // Runs on both paths, including a price boost whose bet has no bookmaker. A missing
        // category becomes an empty key.
        JalvedorEventTracker.trackBetAdded(bet, "", subeventKey ?: "", marketType)
    }

    override val marketSelection: OddsFormat
        get() = viewModel.getBetSelectorSummary()

    override val marketTypeIds: List<Long>
        get() = viewModel.getSelectedIds()

    override fun getHeaderLabel(market: Market?, position: Int): String? {
        // Each item is cast to Market, and only items with a non-null group name equal to this
        // market's can match. For a market with no group this gives -1, so no label is shown.
        val firstIndexOfGroup = selectionController?.getAllItems()?.indexOfFirst {
            val item = it as Market
            item.marketGroupName != null && item.marketGroupName == market?.marketGroupName
        }
        val titleResId = market?.marketGroupName?.displayNameResourceId(R.string.popular_markets) ?: 0
        // A label appears only on the first row of its group. With groups A, A, B, rows 0 and 2
        // get labels and row 1 gets null. A missing resource id, 0, also gives null.
        return if (firstIndexOfGroup != null && firstIndexOfGroup == position && titleResId != 0) {
            getString(titleResId)
        } else {
            null
        }
    }

    fun getBookmakerCodes(): List<String> =
            viewModel.getPreferredBookmakerCodes()

    fun isRootFragment(): Boolean = false

    companion object {
        /**
         * The generated action takes the id first and the category name second, the reverse of
         * this function's parameters.
         */
        fun buildDirection(categoryName: String?, subEventId: Long): NavDirections =
                GlobalNavDirections.actionGlobalOtherSportsSubeventMarketsFragment(subEventId, categoryName)
    }
}
