/*
 * Shows one boxing subevent. It reads the subevent id from the fragment arguments, asks
 * BoxingDetailsViewModel to load it on every start, and renders the view states the model
 * publishes. A completed state binds the header, rebuilds the tab pager only when needed, and
 * redraws the three winner-market odds buttons. Bet taps go through onBetMarketSelected, which
 * toggles the selection in the view model, redraws the odds and tracks added bets. The
 * SelectedBetsListener properties read the current selection and odds format straight from the
 * view model, so the buttons always mirror its state.
 */
package com.tordetor.app.ui.boxing.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.boxing.BoxingDirections
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ToolbarController
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.FootballDetailPagerAdapter
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.analytics.events.JalvedorEventTracker
import app.bet.model.MenuTitles
import app.model.OddsFormat
import app.betting.Subevent
import app.text.DateUtils as DateFormatter
import com.tordetor.app.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class BoxingDetailsFragment : BaseFragment(), SelectedBetsListener, LoadingStateController.LoadingHost {

    /**
     * Scoped to this fragment through ViewModelProvider, so it outlives view recreation. It is
     * built lazily on first use with the factory supplied by BaseFragment.
     */
    private val viewModel: BoxingDetailsViewModel by lazy { ViewModelProvider(this, viewModelFactory).get(BoxingDetailsViewModel::class.java) }

    /**
     * Last subevent shown, null until the first COMPLETED state. refreshState uses it to choose
     * between the no-connection view and the content, and updateOdds reads its winnerMarket.
     */
    private var subevent: Subevent? = null
    /**
     * Stays 0 when no arguments were supplied, and getSubevent is then called with 0.
     */
    private var eventId = 0L
    private var pagerAdapter: FootballDetailPagerAdapter? = null
    /**
     * Set in onDestroyView so the next showEvent rebinds the tabs to the new view's ViewPager even
     * when the tabs themselves have not changed.
     */
    private var needsRebind = false
    /**
     * Built once in onCreate and reused by every setupTabs call.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Routes the controller's show and hide hooks to this fragment's loading methods and forwards
     * its notifications to notifyHost. The host reaches it through loadingController.
     */
    private val controller = LoadingStateController(
        { showLoading() },
        { notifyHost(it) },
        { hideLoading() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val args = BoxingDetailsFragmentArgs.fromBundle(it)
            eventId = args.subEventId
        }
        // Built before any view exists so that setupTabs always has a listener to attach.
        createPageChangeListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.boxing_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppMediumButton>(R.id.retryButton)?.setOnClickListener { reloadData() }

        // Observers use viewLifecycleOwner, so they are dropped with the view and registered again
        // for the next one, without duplicate callbacks.
        viewModel.state.observe(viewLifecycleOwner, Observer { handleResult(it) })
        viewModel.edgeCaseBanner.observe(viewLifecycleOwner, Observer { handleNavigationEvent(it) })
        viewModel.bookmakers.observe(viewLifecycleOwner, Observer { showBookmakerPicker(it) })
    }

    private fun showBookmakerPicker(bookmakers: List<String>) {
        val dialog = BookmakersEventSupportDialogFragment.newInstance(bookmakers)
        dialog.show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, including a return from the background. The result arrives
        // through the state observer, not as a return value.
        viewModel.getSubevent(eventId)
    }

    override fun onResume() {
        super.onResume()
        // Tells the currently selected page that the screen resumed.
        pagerAdapter?.sendEventToSelected(UpdateSourceListener.UpdateSource.FROM_ON_RESUME)
        // Hides the user stats text when the view model has none. Nothing here makes it visible
        // again.
        if (!viewModel.hasUserStats()) {
            view?.findViewById<AppRegularTextView>(R.id.userStatsTextView)?.visibility = View.GONE
        }
        (activity as? BaseActivity)?.toolbar?.let { toolbar ->
            toolbar.setNavIconAsHamburger(activity)
        }
        // Redraws the odds buttons from the view model's current selection each time the fragment
        // resumes.
        updateOdds()
    }

    override fun onPause() {
        super.onPause()
        // Marks no page as selected while paused, and onResume signals the selected page again.
        pagerAdapter?.notifyNoneSelected()
    }

    override fun onDetach() {
        super.onDetach()
        if (pagerAdapter != null && activity != null) {
            pagerAdapter?.clearFragments()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pager adapter is still bound to the destroyed ViewPager, so this flag forces
        // setupTabs on the next showEvent.
        needsRebind = true
    }

    override val loadingController: LoadingStateController get() = controller

    override fun refreshLoading() {
        updateOdds()
    }

    fun onReload() {
        viewModel.getSubevent(eventId)
    }

    private fun reloadData() {
        viewModel.getSubevent(eventId)
    }

    /**
     * Odds format read by BetButtonBinder in updateOdds.
     */
    override val marketSelection: OddsFormat
        get() = viewModel.getBetSelectorState()

    override val marketTypeIds: List<Long>
        get() = viewModel.getSelectedBetIds()

    /**
     * toggleBetSelection reports whether the bet was added or removed, and openJalveDor receives
     * the inverse of that flag. Tracking happens only on add; a null marketTypeId is passed to
     * MarketType as is.
     */
    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        val (jalveDor, added) = viewModel.toggleBetSelection(bet)
        updateOdds()
        openJalveDor(jalveDor, !added)
        if (added) {
            val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)
            JalvedorEventTracker.trackBetAdded(bet, "Boxing_Subevent", MenuTitles(resourceUtils).boxing, marketType)
        }
    }

    private fun handleResult(result: ViewState?) {
        // A null result or any other state type falls through to the empty branch.
        when (result?.type) {
            ViewStateType.LOADING -> showLoading()
            ViewStateType.COMPLETED -> {
                hideLoading()
                // If a COMPLETED state carries data that is not a Subevent, loading is still
                // hidden but the previous content stays as it is.
                showEvent(result.data as? Subevent ?: return)
            }
            ViewStateType.ERROR -> {
                hideLoading()
                val error = result.error
                // A NetworkException shows the no-connection view and a MaintenanceException hands
                // off to the host's maintenance screen. Any other error keeps the content when a
                // subevent was already shown.
                when (error) {
                    is NetworkException -> showNoConnection()
                    is MaintenanceException -> toolbarHost?.showMaintenance()
                    else -> refreshState()
                }
            }
            else -> {}
        }
    }

    fun showEvent(subevent: Subevent) {
        this.subevent = subevent

        requireView().findViewById<ConstraintLayout>(R.id.headerContentView).visibility = View.VISIBLE
        showContent()

        bindEventHeader(subevent)
        val adapter = pagerAdapter
        // Tabs are rebuilt for the first event, when the adapter reports a changed tab set, or
        // after view recreation. Otherwise the existing pages are kept and only the header and
        // odds refresh.
        if (adapter == null || adapter.hasChangedTabs(subevent) || needsRebind) {
            setupTabs(subevent)
            needsRebind = false
        }

        updateOdds()
    }

    private fun bindEventHeader(subevent: Subevent) {
        (activity as? BaseActivity)?.toolbar?.let { toolbar ->
            toolbar.updateSingleTitle(subevent.eventName)
        }

        // formatDate yields an empty string when the start time cannot be parsed.
        requireView().findViewById<AppRegularTextView>(R.id.dateTextView).text = formatDate(subevent.startTime)

        requireView().findViewById<AppRegularTextView>(R.id.timeTextView).text = DateFormatter.formatTimeFromString(subevent.startTime)

        requireView().findViewById<AppRegularTextView>(R.id.homeTextView).text = subevent.participants?.homeTeam?.name
        requireView().findViewById<AppRegularTextView>(R.id.awayTextView).text = subevent.participants?.awayTeam?.name

        val broadcast = subevent.broadcast
        val iconUrl = broadcast?.channelLogo
        // The logo view is hidden when there is no URL, but loadUrl is still called with that
        // null.
        requireView().findViewById<ImageView>(R.id.tvImageView).visibility = if (iconUrl == null) View.GONE else View.VISIBLE
        imageService.loadUrl(iconUrl, requireView().findViewById<ImageView>(R.id.tvImageView))
    }

    private fun createPageChangeListener() {

        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The newly selected page gets a tab-changed update and its scrollable fragment, if
            // any, is refreshed.
            override fun onPageSelected(position: Int) {
                pagerAdapter?.sendEventAt(position, UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED)
                pagerAdapter?.getScrollableFragment(position)?.onRefresh()
            }
        }
    }

    private fun setupTabs(subevent: Subevent) {
        // The old adapter's fragments are cleared before it is replaced.
        if (pagerAdapter != null && activity != null) {
            pagerAdapter?.clearFragments()
        }
        val pager = FootballDetailPagerAdapter(childFragmentManager, resourceUtils, subevent, inPlay = false)
        pagerAdapter = pager
        pageChangeListener?.let {
            // Keeps one page on each side of the current page alive.
            requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = pager
            // Listeners are cleared first, so running setupTabs again leaves the shared listener
            // registered only once.
            requireView().findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()

            requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(it)
            requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
            // The tab strip is hidden when the pager has one page or none.
            requireView().findViewById<TabLayout>(R.id.tabLayout).visibility = if (pager.count <= 1) View.GONE else View.VISIBLE
        }
    }

    private fun notifyResumed() {
        pagerAdapter?.sendEventToSelected(UpdateSourceListener.UpdateSource.FROM_ON_RESUME)
    }

    /**
     * Returns a group title only at the first position of the market's group. Example: with groups
     * [A, A, B], a group A market gets the title at position 0 and null at position 1. A market
     * with a null group, or a zero resource id, yields null.
     */
    fun getMarketGroupTitle(market: Market?, markets: List<Market>?, position: Int): String? {
        val firstMarketIndex = markets?.indexOfFirst { it.marketGroupName != null && it.marketGroupName == market?.marketGroupName }
        var resourceId = 0
        market?.marketGroupName?.let { resourceId = it.displayNameResourceId(R.string.popular_markets) }
        return if (firstMarketIndex != null && firstMarketIndex == position && resourceId != 0) getString(resourceId) else null
    }

    fun showContent() {
        requireView().findViewById<View>(R.id.noConnectionView).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.headerContentView).visibility = View.VISIBLE
    }

    fun showNoConnection() {
        requireView().findViewById<View>(R.id.noConnectionView).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.headerContentView).visibility = View.GONE
    }

    /**
     * Also shows the content, so a retry hides the no-connection view while loading.
     */
    override fun showLoading() {
        super.showLoading()
        showContent()
    }

    /**
     * Used for errors that are neither network nor maintenance. With no subevent yet there is
     * nothing to show, so the no-connection view with its retry button appears.
     */
    fun refreshState() {
        if (subevent == null) {
            showNoConnection()
        } else {
            showContent()
        }
    }

    /**
     * Before the first subevent arrives the market is null, and the binder is still called with
     * it.
     */
    fun updateOdds() {
        val market = subevent?.winnerMarket

        val homeButton: AppRegularButton = requireView().findViewById(R.id.homeOddsButton)
        val drawButton: AppRegularButton = requireView().findViewById(R.id.drawOddsButton)
        val awayButton: AppRegularButton = requireView().findViewById(R.id.awayOddsButton)

        BetButtonBinder.setupTripleButtons(
            homeButton,
            drawButton,
            awayButton,
            0,
            market,
            marketTypeIds,
            marketSelection,
            object : BetClickListener {
                // When the binder invokes this, the bet is toggled with the winner market's type
                // id. The selected page is then sent the same update as on resume.
                override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                    onBetMarketSelected(bet, market?.marketTypeId)
                    notifyResumed()
                }
            },
            isPreferredBookmaker = viewModel::isBookmakerEnabled
        )

        // The draw button and its label are shown only when the winner market has a draw bet.
        val drawBet = market?.getDrawBet()
        val showDraw = drawBet != null
        requireView().findViewById<View>(R.id.drawOddsButton).visibility = if (showDraw) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.drawOddsText).visibility = if (showDraw) View.VISIBLE else View.GONE
    }

    /**
     * Uses UK locale so names stay English on any device. Example: a parsed date of Saturday 3
     * March gives "Sat", "3" and "Mar", which combine with ordinalSuffix(3) into "Sat 3" + suffix
     * + " Mar". A parse failure or a null parse result returns an empty string.
     */
    private fun formatDate(date: String?): String {
        val formatted = try {
            DateFormatter.parseDate(date)
        } catch (e: ParseException) {
            null
        } ?: return ""
        val day = SimpleDateFormat("EE", Locale.UK).format(formatted)
        val dayNumber = SimpleDateFormat("d", Locale.UK).format(formatted)
        val month = SimpleDateFormat("MMM", Locale.UK).format(formatted)
        return "$day $dayNumber${DateFormatter.ordinalSuffix(dayNumber.toInt())} $month"
    }

    /**
     * Shows the edge-case banner on the host activity, or hides it when there is none.
     */
    private fun handleNavigationEvent(state: EdgeCaseBannerUiModel?) {
        if (state != null) {
            (activity as? BaseActivity)?.showEdgeCaseBanner(state)
        } else {
            (activity as? BaseActivity)?.hideEdgeCaseBanner()
        }
    }

    companion object {
        /**
         * Both build navigation directions carrying the subevent id that onCreate reads back
         * through BoxingDetailsFragmentArgs.
         */
        fun actionDetails(subEventId: Long): NavDirections = BoxingDirections.actionToBoxingDetails(subEventId)
        fun actionDetailsBack(subEventId: Long): NavDirections = BoxingDirections.toBoxingDetails(subEventId)
    }
}
