/*
 * Shows one football match and keeps it updated. onCreate reads the sub-event id from the
 * arguments; onViewCreated wires the views, observes the view model's LiveData and subscribes to
 * the event. detailsState drives everything else: loading shows a spinner, an error shows the
 * no-connection view, and a completed Subevent goes to showEvent. showEvent binds the header,
 * rebuilds the tab pager only when needed and refreshes the market-group filter. onResume and
 * onPause tell the view model when the screen is shown or left, and onDestroyView sets needsRebind
 * so that a recreated view gets its tabs again.
 */
package com.tordetor.app.ui.football.detail

import app.text.DateUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.betting.Subevent
import app.football.lineup.FootballPlayersLineup
import app.match.events.DiffusionSubevent
import app.model.BetTypeGroup
import app.navigation.actions.GlobalNavDirections
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.football.detail.boostsandrabs.FootballSubeventBoostsAndRabsFragment
import com.tordetor.app.ui.football.detail.header.viewpager.HeaderPagerAdapter
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingTop
import com.tordetor.app.ui.football.detail.markets.FootballMarketsFragment
import com.tordetor.app.ui.football.detail.markets.MarketFilterItem
import com.tordetor.app.ui.football.detail.markets.SingleChoiceFilterAdapter
import com.tordetor.app.ui.views.football.FootballDetailPagerAdapter
import com.tordetor.data.error.MaintenanceException
import com.tordetor.domain.model.response.tordetor.market.MarketGroup
import football.match.team.FootballIncident

/**
 * A football match: its header (teams, score or kick-off), the market groups, and the tabs of
 * markets, stats, tips and offers; the line-ups open in a bottom sheet.
 */
class FootballDetailsFragment : BaseFragment() {

    /**
     * Created on first use and scoped to this fragment through the base class's viewModelFactory.
     */
    private val viewModel: FootballDetailsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(FootballDetailsViewModel::class.java)
    }

    /**
     * Stays -1 when the fragment has no arguments; every view model call and dialog below uses
     * this id.
     */
    private var eventId = -1L
    /**
     * The last event shown; while it is null, an error hides the whole header in favour of the
     * no-connection view.
     */
    private var subevent: Subevent? = null
    private var pagerAdapter: FootballDetailPagerAdapter? = null
    private var needsRebind = false
    /**
     * A fragment field, so the filter adapter and its selected group outlast a recreated view.
     */
    private val marketFilterAdapter by lazy { SingleChoiceFilterAdapter(resourceUtils) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { eventId = FootballDetailsFragmentArgs.fromBundle(it).subEventId }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The base class's view, if any, is not used; this layout is returned instead.
        return inflater.inflate(R.layout.football_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ViewPager>(R.id.headerViewPager).adapter = HeaderPagerAdapter(childFragmentManager, false)
        view.findViewById<RecyclerView>(R.id.marketFilterList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = marketFilterAdapter
        }
        // Retry subscribes to the same event again, which sends detailsState back through loading.
        view.findViewById<View>(R.id.retryButton).setOnClickListener { viewModel.subscribeToEvent(eventId) }
        view.findViewById<View>(R.id.lineupsButton).setOnClickListener { showLineups() }
        view.findViewById<View>(R.id.boostsButton).setOnClickListener {
            (activity as? BaseActivity)?.navigateToDestination(
                FootballSubeventBoostsAndRabsFragment.getNavDirections(eventId, BetTypeGroup.BOOSTS),
                "Football_Subevent_Boosts_And_Rabs"
            )
        }

        viewModel.detailsState.observe(viewLifecycleOwner, Observer { handleDetailsState(it) })
        viewModel.liveUpdate.observe(viewLifecycleOwner, Observer {
            // Any live update shows the boosts button, and nothing in this class hides it again.
            requireView().findViewById<View>(R.id.boostsButton).visibility = View.VISIBLE
        })
        viewModel.statsInfo.observe(viewLifecycleOwner, Observer {
            // Live stats overwrite the score text; when bindHeader runs later, it writes the match
            // score if there is one.
            requireView().findViewById<TextView>(R.id.scoreTextView).text = liveScore(it)
        })
        viewModel.banner.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<EdgeCaseBannerViewPointingTop>(R.id.red_tool_tip_banner).bind(it)
        })
        viewModel.teamNames.observe(viewLifecycleOwner, Observer { codes ->
            BookmakersEventSupportDialogFragment.newInstance(codes)
                .show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
        })
        // Observation starts before the subscription, so the first state the subscription sends is
        // not missed.
        viewModel.observeSummary(eventId, viewLifecycleOwner)
        viewModel.subscribeToEvent(eventId)
        viewModel.loadBoostsAndRabs(eventId)
    }

    override fun onResume() {
        super.onResume()
        viewModel.onEventResumed(eventId)
        // Does nothing before the first event, since the pager is only built in showEvent.
        pagerAdapter?.sendEventToSelected(UpdateSourceListener.UpdateSource.FROM_ON_RESUME)
    }

    override fun onPause() {
        super.onPause()
        viewModel.onEventPaused(eventId)
        // Runs after onEventPaused, so the view model already knows the screen has been left.
        viewModel.refreshSubscription()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pager of a recreated view starts empty, so the next event rebuilds the tabs.
        needsRebind = true
    }

    private fun handleDetailsState(state: ViewState) {
        when (state.type) {
            ViewStateType.LOADING -> showLoadingSpinner(R.string.app_loading_best_odds)
            ViewStateType.COMPLETED -> {
                dismissLoadingDialog()
                (state.data as? Subevent)?.let { showEvent(it) }
            }
            ViewStateType.ERROR -> {
                dismissLoadingDialog()
                // Only a maintenance error gets a message, but every error reaches
                // showNoConnection.
                if (state.error is MaintenanceException) {
                    showErrorMessage(R.string.app_generic_error_reason)
                }
                // After an event has been shown, an error keeps the header and hides the
                // no-connection view.
                showNoConnection(subevent == null)
            }
            else -> Unit
        }
    }

    private fun showEvent(event: Subevent) {
        subevent = event
        showNoConnection(false)
        bindHeader(event)
        viewModel.subscribeToBets(viewLifecycleOwner, event)
        val adapter = pagerAdapter
        // Tabs are rebuilt for the first event, when the event's tabs change, or after the view
        // was recreated; otherwise the existing pager stays.
        if (adapter == null || adapter.hasChangedTabs(event) || needsRebind) {
            setupTabs(event)
            needsRebind = false
        }
        // A null list from fromResponse becomes an empty one, which hides the filter row below.
        val groups = MarketFilterItem.fromResponse(event) { onMarketGroupSelected(it) } ?: emptyList()
        marketFilterAdapter.items = groups
        // When no group is selected yet, as on the first event, the first group is selected; a
        // null position counts as -1.
        if ((marketFilterAdapter.findSelectedPosition() ?: -1) < 0) marketFilterAdapter.selectItemAt(0)
        requireView().findViewById<View>(R.id.marketFilterList).visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun bindHeader(event: Subevent) {
        val home = event.participants?.homeTeam
        val away = event.participants?.awayTeam
        requireView().findViewById<TextView>(R.id.homeTextView).text = home?.name ?: event.liveHome
        requireView().findViewById<TextView>(R.id.awayTextView).text = away?.name ?: event.liveAway
        val score = event.liveInfo?.liveSummary?.matchScore
        // The score text prefers the match score, then the live stats score, then the kick-off
        // time, so a match not yet started with no stats shows its start time.
        requireView().findViewById<TextView>(R.id.scoreTextView).text = if (score != null) {
            getString(R.string.football_score, score.homeScore, score.awayScore)
        } else {
            viewModel.statsInfo.value?.let { liveScore(it) } ?: DateUtils.formatTimeFromString(event.startTime)
        }
        // Line-ups are offered once both squads are known.
        requireView().findViewById<View>(R.id.lineupsButton).visibility =
            if (home?.squad.isNullOrEmpty() || away?.squad.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The score of the match's live incidents, as its coupon row shows it. */
    private fun liveScore(live: DiffusionSubevent) = getString(
        R.string.football_score,
        FootballIncident.getScore(live.homeEvents.map { it.incident }),
        FootballIncident.getScore(live.awayEvents.map { it.incident })
    )

    private fun setupTabs(event: Subevent) {
        // A new pager each time; the old page listeners are cleared first, so they do not pile up
        // over rebuilds.
        val pager = FootballDetailPagerAdapter(childFragmentManager, resourceUtils, event)
        pagerAdapter = pager
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = pager
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pager.sendEventAt(position, UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED)
            }
        })
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager)
        // The tab strip hides when there is one page or none.
        tabLayout.visibility = if (pager.count <= 1) View.GONE else View.VISIBLE
    }

    private fun onMarketGroupSelected(item: MarketFilterItem) {
        // The markets tab is updated only when setSelectedId returns true.
        if (marketFilterAdapter.setSelectedId(item.marketGroupId)) {
            marketsFragment()?.updateSubEvent(item.marketGroupId)
        }
    }

    /** Called by the markets tab when the selected group has no markets: the first group is shown. */
    fun selectFirstMarketGroup() {
        marketFilterAdapter.selectItemAt(0)
        // With no groups in the filter, the popular-markets group id is used.
        val groupId = marketFilterAdapter.items.firstOrNull()?.marketGroupId ?: MarketGroup.MARKET_GROUP_ID_POPULAR_MARKETS
        marketsFragment()?.updateSubEvent(groupId)
    }

    /**
     * Null before the tabs exist or when the markets tab is not a FootballMarketsFragment.
     */
    private fun marketsFragment() =
        pagerAdapter?.getTabFragment(FootballDetailPagerAdapter.FootballDetailTab.MARKETS) as? FootballMarketsFragment

    private fun showLineups() {
        // Needs both teams; null squads become empty lists.
        val home = subevent?.participants?.homeTeam ?: return
        val away = subevent?.participants?.awayTeam ?: return
        val lineups = FootballPlayersLineup(
            home.name, away.name, home.squad.orEmpty(), away.squad.orEmpty(),
            home.teamColour, away.teamColour, home.incidents, away.incidents
        )
        // On the activity's manager: a tapped player opens their stats in this screen's place before the sheet goes.
        FootballLineupsDialog.newInstance(eventId, lineups, BottomSheetBehavior.STATE_COLLAPSED)
            .show(requireActivity().supportFragmentManager, FootballLineupsDialog.getTag())
    }

    private fun showNoConnection(show: Boolean) {
        // The no-connection view and the header content are always shown one at a time, never
        // both.
        requireView().findViewById<View>(R.id.noConnectionView).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.headerContentView).visibility = if (show) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * The three companion functions all return the same global directions to this screen.
         */
        fun directions(subEventId: Long): NavDirections = GlobalNavDirections.actionGlobalFootballDetailsFragment(subEventId)

        fun directionsFor(subEventId: Long): NavDirections = directions(subEventId)

        fun newInstance(eventId: Long): NavDirections = directions(eventId)
    }
}
