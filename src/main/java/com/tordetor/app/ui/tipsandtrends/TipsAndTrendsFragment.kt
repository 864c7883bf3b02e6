/*
 * Shows a horizontal carousel of recommended tips and a "most backed" bets list, narrowed by a row
 * of sport filter chips, with all data loaded through TipsAndTrendsViewModel. The adapters are
 * made in onCreate and live as long as the fragment, while each new view re-attaches them and
 * re-subscribes to the view model's state, banner and bet streams with viewLifecycleOwner.
 * handleDataState turns each ViewState into the loading, content or error layout. Chip taps go
 * through selectCategory, which reloads with the chip's group id, and bet taps go through
 * onBetMarketSelected to the view model's slip.
 */
package com.tordetor.app.ui.tipsandtrends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.LinearLayoutManager
import com.tordetor.app.R
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.goneAll
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.common.view.showAll
import app.analytics.events.JalvedorEventTracker
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.SuccessfulDialogFragment
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.InboxFragment
import com.tordetor.app.ui.main.home.ItemSpacingDecoration
import com.tordetor.app.ui.tipsandtrends.tip.TipFragment
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.RecyclerWithDiffusion
import com.tordetor.app.ui.views.recommended.tips.RecommendedBetAdapter
import com.tordetor.app.ui.views.recommended.tips.RecommendedTipsAdapter
import com.tordetor.app.ui.views.recommended.tips.TrendingFilterAdapter
import com.tordetor.app.ui.views.recyclerview.PeekingLinearLayoutManager
import com.tordetor.app.ui.views.recyclerview.RecyclerSnapAttacher
import com.tordetor.app.utils.common.IntentFactory
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import app.model.CategoryGroup
import app.model.OddsFormat
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.bet.recommended.RecommendedBet
import app.bet.recommended.RecommendedTipDetails
import app.bet.recommended.TipsAndTrendsFilter
import app.domain.contract.StakeSize
import app.text.StringUtils
import kotlinx.android.synthetic.main.fragment_tips_and_trends.*

internal class TipsAndTrendsFragment : InboxFragment(), SelectedBetsListener, BetClickListener {
    // Scoped to this fragment, so it outlives view recreation; the lazy delegate first creates it
    // when onCreate builds the bets adapter.
    private val viewModel: TipsAndTrendsViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(TipsAndTrendsViewModel::class.java)
    }
    // Created in onCreate and kept across view recreation, so the adapter's selected filter
    // position survives a trip to the back stack.
    private var betsAdapter: RecommendedBetAdapter? = null
    private var tipsAdapter: RecommendedTipsAdapter? = null
    private var filtersAdapter: TrendingFilterAdapter? = null
    // Assigned in onViewCreated before bannerEvents is observed, so updateBanner never runs while
    // it is unset.
    private lateinit var pushNotificationsBannerViewHelper: TipsNotificationBanner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        betsAdapter = RecommendedBetAdapter(this, this,
                TordetorApplication.instance.imageService, resourceUtils,
                viewModel::toBet,
                { showBookmakerPicker(it) },
                viewModel::isBookmakerAvailable
        )
        tipsAdapter = RecommendedTipsAdapter(imageService, tipClickListener, resourceUtils)
        filtersAdapter = TrendingFilterAdapter(resourceUtils)
        // Runs once per fragment instance rather than once per view, so rebuilding the view does
        // not trigger a new fetch.
        viewModel.getTipsAndTrends()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tips_and_trends, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen(ScreenEvent("Tips_Home"))
        // Re-binds the bet rows on every resume, and scrollToSelectedFilter brings the chosen chip
        // back into view.
        betsAdapter?.refresh()
        scrollToSelectedFilter()
        viewModel.loadNotificationsBanner()
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop; handleDataState starts a new bookmaker odds report on each COMPLETED
        // state.
        viewModel.cancelReport()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.let { baseActivity ->
            baseActivity.toolbar?.apply {
                updateSingleTitleRes(R.string.tips_and_trends_title)
                setNavIconAsHamburger(activity)
            }
        }
        tipsAndTrendsRetryButton.setOnClickListener {
            hideErrorView()
            showLoading()
            // Reads the group id from a freshly built filter list, whose index matches the adapter
            // position. For example, position 2 gives FOOTBALL's id, and a missing adapter falls
            // back to position 0, All Sports.
            val categoryGroupId = createFilterItems()[filtersAdapter?.getSelectedPosition() ?: 0].categoryGroupId
            // -999 is mapped to null here just as in selectCategory, so a retry reloads the same
            // filter that failed.
            viewModel.getTipsAndTrends(if (categoryGroupId == -999L) null else categoryGroupId)
        }

        recyclerViewBets.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = betsAdapter
            // Shortens the change animation that plays when refreshItem or updateBet re-binds a
            // single row.
            itemAnimator?.changeDuration = 200L
        }

        tipsAndTrendsFilters.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ItemSpacingDecoration(10.0f, 16.0f, 16.0f, LinearLayoutManager.HORIZONTAL))
            adapter = filtersAdapter
        }
        RecyclerSnapAttacher().attach(recyclerViewTips)
        // The list is resubmitted on every new view, but the selected position comes from the
        // retained adapter.
        filtersAdapter?.submitList(createFilterItems())
        scrollToSelectedFilter()
        // The title follows the selected filter, which the retained adapter keeps across view
        // recreation.
        updateMostBackedTitle(createFilterItems()[filtersAdapter?.getSelectedPosition() ?: 0].categoryGroupId)
        // Receives both this fragment's view and the parent fragment's view, plus the view model
        // callbacks for enabling push notifications and dismissing the banner.
        pushNotificationsBannerViewHelper = TipsNotificationBanner(
                view,
                parentFragment?.view,
                viewModel::enablePushNotifications,
                viewModel::setNotificationsBannerAsHidden
        )

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not receive duplicate callbacks.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            handleDataState(it)
        })
        viewModel.bannerEvents.observe(viewLifecycleOwner, Observer {
            // Dismissing the notification banner opens the share sheet, and enabling notifications
            // shows a success dialog.
            when (it) {
                is TipsAndTrendsEvent.BannerEvent.BannerLoaded -> updateBanner(it.type)
                is TipsAndTrendsEvent.BannerEvent.BannerDisabled -> shareApp()
                is TipsAndTrendsEvent.BannerEvent.BannerEnabled -> showNotificationSuccessPopup()
            }
        })
        viewModel.betEvents.observe(viewLifecycleOwner, Observer {
            refreshBet(it.bet)
        })
        viewModel.observeLifecycle(viewLifecycleOwner)
    }

    override fun onSessionResume() {
        // Reloads without passing the selected filter's group id.
        viewModel.getTipsAndTrends()
    }

    override val marketSelection: OddsFormat get() = viewModel.getSelectorState()

    override val marketTypeIds: List<Long> get() = viewModel.getBetIds()

    // Routes the button through the same slip toggle as a market tap, with no market type id, then
    // re-binds only this row so the button shows its new state.
    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
        onBetMarketSelected(bet, null)
        betsAdapter?.refreshItem(position)
        viewModel.trackBetAdded(bet.marketName)
    }

    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        // addBetToSlip returns the updated slips and whether this tap removed the bet;
        // openJalveDor receives the negation.
        val (slips, isDeselected) = viewModel.addBetToSlip(bet)
        openJalveDor(slips, !isDeselected)
        if (isDeselected) {
            val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)
            JalvedorEventTracker.trackBetAdded(bet, "Tips_And_Trends", "", marketType)
        }
    }

    private fun updateMostBackedTitle(groupId: Long?) {
        // A null category becomes an empty string in the most_backed template, which is the case
        // for All Sports (-999) and any id that matches no known group.
        fun formatTitle(category: String?) = getString(R.string.most_backed, category ?: "")
        tipsAndTrendsMostBackedTitle.text =
                StringUtils.capitalizeWords(formatTitle(when {
                    CategoryGroup.isHorseRacing(groupId) -> CategoryGroup.HORSE_RACING.stringValue
                    CategoryGroup.isFootball(groupId) -> CategoryGroup.FOOTBALL.stringValue
                    CategoryGroup.isGolf(groupId) -> CategoryGroup.GOLF.stringValue
                    CategoryGroup.isGreyhounds(groupId) -> CategoryGroup.GREYHOUNDS.stringValue
                    CategoryGroup.isTennis(groupId) -> CategoryGroup.TENNIS.stringValue
                    else -> null
                }
                ))
    }

    private fun selectCategory(categoryGroupId: Long, position: Int) {
        // Tapping the chip that is already selected does nothing, which avoids a redundant reload
        // and title update.
        if (filtersAdapter?.getSelectedPosition() == position) return
        filtersAdapter?.setSelectedPosition(position)
        // -999 is the "All Sports" filter, which loads without a category group
        viewModel.getTipsAndTrends(if (categoryGroupId == -999L) null else categoryGroupId)
        updateMostBackedTitle(categoryGroupId)
    }

    // Each listener's position argument must equal its index in this list, because the retry
    // button and onViewCreated read the group id back by indexing with the adapter's selected
    // position. Only the All Sports chip sends no tracking event.
    private fun createFilterItems(): List<TipsAndTrendsFilter> = listOf(
            TipsAndTrendsFilter("All Sports", -999L, View.OnClickListener {
                selectCategory(-999L, 0)
            }),
            TipsAndTrendsFilter(categoryName.horseRacing, CategoryGroup.HORSE_RACING.groupId, View.OnClickListener {
                selectCategory(CategoryGroup.HORSE_RACING.groupId, 1)
                viewModel.trackEvent("Most_Backed_Racing")
            }),
            TipsAndTrendsFilter(categoryName.football, CategoryGroup.FOOTBALL.groupId, View.OnClickListener {
                selectCategory(CategoryGroup.FOOTBALL.groupId, 2)
                viewModel.trackEvent("Most_Backed_Football")
            }),
            TipsAndTrendsFilter(categoryName.golf, CategoryGroup.GOLF.groupId, View.OnClickListener {
                selectCategory(CategoryGroup.GOLF.groupId, 3)
                viewModel.trackEvent("Most_Backed_Golf")
            }),
            TipsAndTrendsFilter(categoryName.greyhounds, CategoryGroup.GREYHOUNDS.groupId, View.OnClickListener {
                selectCategory(CategoryGroup.GREYHOUNDS.groupId, 4)
                viewModel.trackEvent("Most_Backed_Greyhounds")
            }),
            TipsAndTrendsFilter(categoryName.tennis, CategoryGroup.TENNIS.groupId, View.OnClickListener {
                selectCategory(CategoryGroup.TENNIS.groupId, 5)
                viewModel.trackEvent("Most_Backed_Tennis")
            })
    )

    private fun shareApp() {
        // Does nothing when the fragment has no context, such as after it is detached.
        context?.let {
            val intentFactory = IntentFactory()
            startActivity(intentFactory.createShareIntent(it))
        }
    }

    private fun updateBanner(bannerType: StakeSize) {
        pushNotificationsBannerViewHelper.showBanner(bannerType)
    }

    private fun showNotificationSuccessPopup() {
        SuccessfulDialogFragment.show(childFragmentManager, getString(R.string.notification_enable_success_popup))
    }

    private fun showBookmakerPicker(bookmakers: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(bookmakers).show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    // Called for each betEvents emission. It updates the adapter's copy of the bet and then, only
    // when the list is a RecyclerWithDiffusion, pushes the bet there along with the view model's
    // bookmaker lookups and this fragment's lifecycleScope.
    fun refreshBet(bet: Bet) {
        betsAdapter?.updateBet(bet)
        (recyclerViewBets as? RecyclerWithDiffusion)
                ?.updateBets(bet, this, viewModel::isBookmakerAvailable,
                        viewModel::getAvailableBookmakerCodes, viewModel::hasOddsFromPreferredBookmakers, lifecycleScope)
    }

    private fun scrollToSelectedFilter() {
        // Posting defers the scroll until after layout, and the null check covers a view that has
        // been torn down before the runnable runs.
        view?.post {
            tipsAndTrendsFilters?.let { recyclerView ->
                filtersAdapter?.getSelectedPosition()?.let { position ->
                    if (position == 0) return@post
                    recyclerView.scrollToPosition(position)
                }
            }
        }
    }

    private fun handleDataState(state: ViewState?) {
        // A null state is ignored, leaving the current views as they are.
        if (state == null) return
        when (state.type) {
            ViewStateType.LOADING -> {
                showLoading()
            }
            ViewStateType.COMPLETED -> {
                hideLoading()
                (state.data as? Pair<*, *>)?.let {
                    showTips(it.first as List<RecommendedTipDetails>)
                    showBets(it.second as List<RecommendedBet>)
                    viewModel.startBookmakerOddsReport(it.second as List<RecommendedBet>, viewLifecycleOwner)
                }
            }
            ViewStateType.ERROR -> {
                hideLoading()
                // Network errors and unknown errors both show the in-page error view, while
                // maintenance is handed to toolbarHost instead.
                when (state.error) {
                    is NetworkException -> showErrorView()
                    is MaintenanceException -> toolbarHost?.showMaintenance()
                    else -> showErrorView()
                }
            }
        }
    }

    // The tips section container is always shown; only the carousel inside it is hidden when the
    // list is empty.
    fun showTips(tips: List<RecommendedTipDetails>) {
        layoutTips.show()
        if (tips.isNotEmpty()) {
            recyclerViewTips.show()
            recyclerViewTips.apply {
                // Clearing the pool, detaching the adapter and installing a new horizontal layout
                // manager (orientation 0) forces every tip card to be rebound from scratch.
                recycledViewPool.clear()
                adapter = null
                layoutManager = PeekingLinearLayoutManager(this@TipsAndTrendsFragment.context, 0, false, 0.93f)
                this.adapter = tipsAdapter?.apply {
                    setTips(tips)
                    // The position saved by the tip click listener is restored once, after layout
                    // through post, and is then cleared so later loads start at the beginning.
                    RecommendedTipsAdapter.pendingPosition?.also { position ->
                        post {
                            recyclerViewTips?.scrollToPosition(position)
                        }
                        RecommendedTipsAdapter.pendingPosition = null
                    }
                }
                // Holds the shared-element return transition until the first pre-draw, so the
                // restored "tipImage" view exists before it animates.
                postponeEnterTransition()
                doOnPreDraw {
                    startPostponedEnterTransition()
                }
            }
        } else {
            recyclerViewTips.gone()
        }
    }

    fun showBets(bets: List<RecommendedBet>) {
        layoutBets.show()

        if (bets.isNotEmpty()) {
            tipsAndTrendsMostBackedTitle.show()
            recyclerViewBets.show()
            // The second argument is true only while All Sports (position 0) is selected.
            betsAdapter?.submitBets(
                    bets,
                    filtersAdapter?.getSelectedPosition() == 0)
        } else {
            tipsAndTrendsMostBackedTitle.hide()
            recyclerViewBets.hide()
        }
    }

    private val tipClickListener = object : RecommendedTipsAdapter.OnTipClickListener {
        override fun onTipClick(tip: RecommendedTipDetails, position: Int, sharedView: View) {
            // Saves the first visible card in the adapter's shared pendingPosition so showTips can
            // scroll back to it when this screen returns.
            RecommendedTipsAdapter.pendingPosition =
                    (recyclerViewTips.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            // The card view is passed as a shared element under the transition name "tipImage",
            // the same name used in the return transition in showTips.
            val action = TipFragment.tipDestination(tip.tipId, tip.title, position)
            (activity as? BaseActivity)?.navigateToDestination(action, "Tip_Article",
                    extras = FragmentNavigatorExtras(sharedView to "tipImage"))
        }
    }

    // Shows every container and spinner and hides both lists until data arrives. It leaves the
    // error message alone, which is why the retry listener calls hideErrorView first.
    override fun showLoading() {
        showAll(tipsAndTrendsFilters, layoutTips, layoutBets, loadingTipsView, loadingBetsView, tipsAndTrendsMostBackedTitle)
        goneAll(recyclerViewBets, recyclerViewTips)
    }

    override fun hideLoading() = goneAll(loadingTipsView, loadingBetsView)

    fun showErrorView() {
        // Hides the filters along with the content, so in the error state only the error message
        // remains on screen.
        goneAll(layoutTips, layoutBets, tipsAndTrendsMostBackedTitle, tipsAndTrendsFilters)
        tipsAndTrendsErrorMessage.show()
    }

    fun hideErrorView() = tipsAndTrendsErrorMessage.gone()
}
