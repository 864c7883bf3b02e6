/*
 * Builds the home screen. It has a banner carousel and a sport shortcut row, plus a most-backed
 * races block and a top football block placed into three frame containers in an order chosen by
 * the favourite sport. onCreate registers the view model observers and builds the adapters and the
 * presenter, and onViewCreated wires the lists to those adapters. Each onResume reloads everything
 * through refreshData, or shows an offline layout when there is no network. Clicks on banners,
 * shortcuts, bets and events turn into navigation to other screens plus analytics calls, and added
 * bets go to the bet builder source. Views are found through a cache that onDestroyView clears.
 */
package com.tordetor.app.ui.main.home

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.CategoryIconMapper
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.getCompletelyVisibleItemPosition
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.BookmakersFragment
import com.tordetor.app.ui.account.bookmakers.passwordmanager.BookmakerLoginWebHelper
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerViewModel
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.account.termsandconditions.PoliciesDialogFragment
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.common.AppUpdateFragment
import com.tordetor.app.ui.common.AutoLoginState
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.football.container.FootballContainerFragment
import com.tordetor.app.ui.football.detail.FootballDetailsFragment
import com.tordetor.app.ui.golf.GolfFragment
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.main.MainCallback
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.offers.banners.PromotionBannerFragment
import com.tordetor.app.ui.offers.promoted.PromotedOfferFragment
import com.tordetor.app.ui.racedetails.RaceDetailsFragment
import com.tordetor.app.ui.racing.RacingContainerFragment
import com.tordetor.app.ui.racing.nextraces.NextRacesFragment
import com.tordetor.app.ui.racing.nextraces.NextRacesLayout
import com.tordetor.app.ui.racing.nextraces.NextRacesLayoutViews
import com.tordetor.app.ui.racing.nextraces.prepareLoading
import com.tordetor.app.ui.racing.nextraces.showIdle
import com.tordetor.app.ui.sports.inplaysports.container.InPlaySportContainerFragment
import com.tordetor.app.ui.tipsandtrends.tip.TipFragment
import com.tordetor.app.ui.views.markets.BetChangeListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.common.CarouselItemDecoration
import com.tordetor.app.ui.views.pageindicator.PageIndicator
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.app.utils.common.SportCouponFactory
import com.tordetor.app.utils.common.ViewUtils
import com.tordetor.domain.model.promo.PromotedOffer
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import dagger.android.support.AndroidSupportInjection
import app.navigation.actions.GlobalNavDirections
import app.markets.diffusion.BookmakersState
import app.markets.diffusion.BookmakersViewModel
import app.ui.home.topfootball.TopFootballLayout
import app.ui.home.topfootball.TopFootballView
import app.policies.viewmodel.PoliciesViewModel
import app.version.BookmakerLauncher
import app.analytics.AnalyticsTracker
import app.model.CategoryGroup
import app.model.Odd
import app.model.OddsFormat
import app.model.Sport
import app.model.SportCarouselTile
import app.banner.Banner
import app.banner.BetKind
import app.banner.CampaignType
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.analytics.events.JalvedorEventTracker
import app.betting.report.BetSelection
import app.categories.Category
import app.domain.contract.BetBuilderSource
import app.text.event.AnalyticsEvent
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import app.jalvedor.store.JalveDorRepository
import org.greenrobot.eventbus.EventBus
import java.util.Date
import javax.inject.Inject

/**
 * This fragment creates home page (mainly)
 */
open class HomeFragment : AppUpdateFragment(), HomeView, SelectedBetsListener,
    FootballAdapterListener, RacingNavigator, BetChangeListener {

    companion object {

        /**
         * Directions to this screen, for callers that navigate here.
         */
        fun newInstance(): NavDirections = GlobalNavDirections.actionGlobalHomeFragment()

        /**
         * Each constant below is the tracking name passed along with a navigation to one target
         * screen.
         */
        private const val TIPS_PAGE_EVENT_ACTION = "Tips_And_Trends"
        private const val BOOKMAKERS_PAGE_EVENT_ACTION = "Bookmakers"
        private const val FOOTBALL_PAGE_EVENT_ACTION = "Football_Coupon"
        private const val FOOTBALL_SUB_EVENT_PAGE_EVENT_ACTION = "Football_Subevent"
        private const val GOLF_PAGE_EVENT_ACTION = "Golf_Coupon"
        private const val HORSE_RACING_PAGE_EVENT_ACTION = "Horse_Racing_Coupon"
        private const val HORSE_RACING_SUB_EVENT_PAGE_EVENT_ACTION = "Horse_Racing_Subevent"
        private const val BET_SLIP_STAKE_PAGE_EVENT_ACTION = "Jalvedor_Stake"
        private const val TENNIS_PAGE_EVENT_ACTION = "Tennis_Coupon"
        private const val OFFERS_PAGE_EVENT_ACTION = "Offers_Page"
        private const val GREYHOUNDS_PAGE_EVENT_ACTION = "Greyhounds_Coupon"
    }

    /**
     * The home and bookmakers view models are scoped to this fragment, while the password manager
     * and policies view models come from the activity. All four are set in onCreate before any
     * observer is registered.
     */
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var bookmakersViewModel: BookmakersViewModel
    private lateinit var passwordManagerViewModel: PasswordManagerViewModel
    private lateinit var policiesViewModel: PoliciesViewModel

    @Inject
    lateinit var bookmakerLoginWebHelper: BookmakerLoginWebHelper

    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    /**
     * Set in onCreate only when the activity implements MainCallback; otherwise it stays null.
     */
    private var mainCallbacks: MainCallback? = null

    /**
     * Assigned through createPresenter, which keeps an already initialised presenter instead of
     * building a new one.
     */
    override lateinit var presenter: HomePresenter
    private lateinit var sportShortcutsRecyclerAdapter: SportShortcutAdapter
    private lateinit var footballAdapter: FootballAdapter
    private lateinit var mostBackedAdapter: MostBackedAdapter

    /**
     * Scroll listener added by AttachScrollListenerTask. It is kept here so the next run of a task
     * can remove it before adding its own.
     */
    var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Banner scroll analytics listener. showBanners removes the previous one before adding a new
     * one, so repeated banner updates don't stack listeners on the carousel.
     */
    private var bannerScrollAnalyticsListener: RecyclerView.OnScrollListener? = null

    /**
     * Both block views are created once per fragment instance in initStakeViews and reused after
     * the view is recreated. applySport moves them between the frame containers.
     */
    private lateinit var mostBackedRacesView: NextRacesLayoutViews
    private lateinit var topFootballView: TopFootballView

    /**
     * Maps view ids to looked-up views. A null entry means the view was not found, so the next
     * call looks it up again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The cast has no null check, so this must only be called while the fragment has a view.
     */
    private fun getPopularSportsRecyclerView() =
        findCachedViewById(R.id.popularSportsRecyclerView) as RecyclerView

    override val layoutId = R.layout.fragment_home

    /**
     * Subclasses may override this network check. refreshData uses it to choose between loading
     * content and showing the offline layout.
     */
    open fun isOnline(context: Context) = ViewUtils.isNetworkConnected(context)

    /**
     * Builds the presenter only on the first call, with this fragment as its view plus the default
     * event bus and the application's job manager, job factory and repository factory. Later calls
     * return the same instance.
     */
    fun createPresenter(): HomePresenter {
        if (!this::presenter.isInitialized) {
            val app = TordetorApplication.getInstance()
            presenter = HomePresenter(
                this,
                EventBus.getDefault(),
                app.jobManager,
                app.jobFactory,
                app.repositoryFactory)
        }
        return presenter
    }

    /**
     * Asks for content again only while the presenter reports a running job; otherwise nothing is
     * requested.
     */
    private fun refreshPresenterIfNeeded() {
        if (presenter.hasActiveJob()) {
            presenter.requestContent(3, null)
        }
    }

    /**
     * Both values are read from the bet builder source on every access. The odds format falls back
     * to DECIMAL when the source has no state.
     */
    override val marketTypeIds: List<Long> get() = betSelectionUseCase.getSelectedIds()

    override val marketSelection: OddsFormat get() = betSelectionUseCase.getBetBuilderState() ?: OddsFormat.DECIMAL

    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) = addBetToSlip(bet, marketTypeId)

    /**
     * The bet is added through the bet builder source, whose callback hands the selected bets and
     * the each-way flag to the activity. Only a valid add is tracked, under the market type
     * derived from marketTypeId, which may be null. The view model is told the bet id whether or
     * not the add was valid.
     */
    fun addBetToSlip(bet: Bet, marketTypeId: Long?) {
        val valid = betSelectionUseCase.addBet(bet) { bets, eachWay -> (activity as? BaseActivity)?.onBetsSelected(bets, eachWay) }

        if (valid) {
            val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)
            JalvedorEventTracker.trackBetAdded(bet, "Homescreen", categoryName.home, marketType)
        }

        homeViewModel.onBetSelected(bet.betId)
    }

    fun onMenuItemSelected(menuId: Long, categoryGroupId: Int) = Unit

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        homeViewModel = ViewModelProvider(this, viewModelFactory).get(HomeViewModel::class.java)
        bookmakersViewModel = ViewModelProviders.of(this, viewModelFactory).get(BookmakersViewModel::class.java)

        // Shared VM
        passwordManagerViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(PasswordManagerViewModel::class.java)
        policiesViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(PoliciesViewModel::class.java)

        // These observers use the fragment as lifecycle owner, not the view, and are registered
        // once per fragment instance. Each stream maps to one handler below.
        policiesViewModel.policyRequired.observe(this, Observer { showTermsDialog() })
        homeViewModel.sportTiles.observe(this, Observer { handleSportShortcuts(it) })
        homeViewModel.events.observe(this, Observer { handleHomeUpdate(it) })
        // The banners stream drives handleFootballState, which shows, hides or fills the banner
        // carousel.
        homeViewModel.banners.observe(this, Observer { handleFootballState(it) })
        // The favourite sport decides which blocks appear and in which order, through applySport.
        homeViewModel.favouriteSport.observe(this, Observer { category ->
            applySport(category)
        })
        // A completed auto-login reloads the bookmakers, which ends in a toolbar update through
        // uiState. Any other login state is ignored.
        passwordManagerViewModel.state.observe(this, Observer { state ->
            if (state is AutoLoginState.AutoLoginCompleted) bookmakersViewModel.getBookmakers()
        })
        // A completed load or a non-network error refreshes the toolbar title; a network error
        // shows the maintenance screen.
        bookmakersViewModel.uiState.observe(this, Observer { handleBookmakersState(it) })
        // An Empty bookmakers event opens the preferred bookmakers screen. Other events are ignored.
        bookmakersViewModel.bookmakersState.observe(this, Observer { state ->
            if (state is BookmakersState.Empty) with(BookmakerLauncher) { activity.openPreferredBookmakers() }
        })

        // The presenter must exist before observeData at the end of onCreate, and before any later
        // call to refreshPresenterIfNeeded, which reads it.
        presenter = createPresenter()

        // With no activity the cast yields null. An activity that is not a MainCallback leaves the
        // field unchanged.
        if (activity == null || activity is MainCallback) {
            mainCallbacks = activity as MainCallback?
        }

        // Starts with an empty list that showTopFootball fills later. A banner action inside a row
        // opens the bookmaker selection dialog with the codes it is given.
        footballAdapter = FootballAdapter(
            arrayListOf(),
            imageService,
            this,
            this,
            stringProvider,
            redEdgeCasesBannerActionFunction = { showBookmakerSelection(it) },
            isPreferredBookmakerFunction = { homeViewModel.isBookmakerPreferred(it) }
        )

        // This adapter, the football adapter and the banner adapter all ask the home view model
        // whether a bookmaker is preferred.
        mostBackedAdapter = MostBackedAdapter(
            imageService,
            this,
            this,
            homeViewModel::isBookmakerPreferred
        )

        sportShortcutsRecyclerAdapter = SportShortcutAdapter()

        // Ties the presenter's data observation to this fragment's lifecycle, after the presenter
        // and the adapters exist.
        presenter.observeData(lifecycle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bookmakers are loaded here and again by refreshData on every resume.
        bookmakersViewModel.getBookmakers()

        // Must run before the list setup below, which reads mostBackedRacesView and
        // topFootballView.
        initStakeViews()

        (activity as? BaseActivity)?.getToolbar()?.let { toolbar ->
            toolbar.setContainerClickListener(View.OnClickListener { openBookmakerWebsite() })
            // The toolbar container opens the bookmakers screen. onDestroyView removes this
            // listener again.
            toolbar.showNavDrawerMenu()
        }

        (findCachedViewById(R.id.bannersRecycleView) as RecyclerView).apply {
            // The snap helper makes the horizontal carousel settle on one banner at a time.
            PagerSnapHelper().attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val repositoryFactory = TordetorApplication.getInstance().repositoryFactory
            // marketSelection is evaluated once here, so the adapter keeps the odds format that
            // was current when the view was created.
            adapter = BannerAdapter(
                imageService,
                repositoryFactory.categoriesRepository,
                marketSelection,
                repositoryFactory.selectedBetsRepository,
                "Homescreen",
                { banner: BannerViewItem, position: Int, bannerType: BannerType?, category: Category? ->
                    handleBannerAction(banner, bannerType)
                    // A click first performs the banner's action and then records the click with
                    // its position, category and banner type.
                    trackBannerClick(banner, position, category, bannerType)
                },
                homeViewModel::isBookmakerPreferred
            )

            // Half of the activity horizontal margin is used as carousel spacing; for example, a
            // 32 px margin gives 16 px.
            val horizontalMarginSize = resources
                .getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                .div(2)

            addItemDecoration(CarouselItemDecoration(horizontalMarginSize, fitToScreen = false))
        }

        mostBackedRacesView.getListView().apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mostBackedAdapter
        }

        topFootballView.listView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = footballAdapter
        }

        getPopularSportsRecyclerView().apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val horizontalMarginSize = stringProvider.getInteger(R.integer.carousel_space).toFloat()
            // The gap between shortcut tiles comes from the carousel_space integer resource,
            // converted to a float.
            addItemDecoration(ItemSpacingDecoration(horizontalMarginSize, 16.0f, 16.0f, orientation = RecyclerView.HORIZONTAL))
            adapter = sportShortcutsRecyclerAdapter
        }

        topFootballView.viewAllButton.setOnClickListener { openFootball() }

        // Nested scrolling is turned off on both inner lists, so neither sends nested scroll
        // events to a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(mostBackedRacesView.getListView(), false)
        ViewCompat.setNestedScrollingEnabled(topFootballView.listView, false)

        // Without a running presenter job, the races block starts in its idle state instead of
        // waiting for content.
        if (!presenter.hasActiveJob()) mostBackedRacesView.showIdle()

        // The tiles arrive through sportTiles and are drawn by handleSportShortcuts.
        homeViewModel.loadSportCarousel()

        // The result comes back through policyRequired, which opens the terms dialog.
        policiesViewModel.handlePolicyStatus()
    }

    override fun onPause() {
        super.onPause()
        // Stores the id of the completely visible banner under the home screen key. On the next
        // first load, showBanners and updateBannerIndicator use it to return to that banner.
        val recycler = findCachedViewById(R.id.bannersRecycleView) as RecyclerView?
        recycler?.let {
            val adapter = it.adapter as? BannerAdapter
            if (adapter != null) {
                val itemId = adapter.getItemId(it.getCompletelyVisibleItemPosition())
                BannerAdapter.putScreenTime("HOME_SCREEN_ID", itemId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads all content and recolours the toolbar, so returning from another
        // screen refreshes the page.
        refreshData()
        updateToolbarColors()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? BaseActivity)?.getToolbar()?.clearContainerClickListener()
        // The block views are reused by the next view, and a view that still has a parent cannot
        // be added to another one, so the containers are emptied here. Clearing the cache stops
        // views of the old hierarchy from being returned.
        clearContainers()
        clearViewCache()
    }

    fun loadContent() {
        // Requests the presenter's content and home data, then requests content again if a job is
        // still running.
        presenter.requestContent(0, null)
        presenter.loadHomeData()
        refreshPresenterIfNeeded()
    }

    fun onMenuItemChanged(menuItemId: Long) = refreshData()

    /**
     * Switches the block to its content state before filling the adapter, then gives the view
     * model the items so it holds their bet ids.
     */
    override fun showTopFootball(items: List<FootballViewItem>) {
        topFootballView.showContent()
        footballAdapter.setItems(items)
        homeViewModel.setFootballBetIds(items)
    }

    /**
     * Both ids are ignored, and the whole football list is redrawn.
     */
    fun onFootballEventUpdated(menuItemId: Long, subEventId: Long) {
        footballAdapter.notifyDataSetChanged()
    }

    /**
     * A null list empties the adapter; the view model gets the same value.
     */
    override fun showMostBacked(items: List<BetSelection>?) {
        mostBackedAdapter.setItems(items)
        homeViewModel.setSelectedBetIds(items)
    }

    override fun setTitle(titleRes: Int) {
        mostBackedRacesView.getTitleView().text = context?.getString(titleRes)
    }

    /**
     * Opens horse racing details for the event with no country code, passing the horse racing
     * group id. The poster, market position and category type are not used.
     */
    override fun navigateToDetail(eventId: Long, eventName: String?, imagePoster: String?, raceDate: Date?, marketPosition: Int, categoryType: CategoryType?) =
        openRaceDetails(eventId, null, eventName, raceDate, CategoryGroup.HORSE_RACING.groupId.toInt())

    /**
     * Opens the same details screen with only the event id and no name or date.
     */
    override fun navigateToMarket(eventId: Long, marketPosition: Int) =
        openRaceDetails(eventId, null, null, null, CategoryGroup.HORSE_RACING.groupId.toInt())

    /**
     * A most-backed row opens its event; the row's selection gives the sport and the subevent.
     */
    override fun onBetChanged(betId: Long, cardId: Long?, marketId: Long, betType: CategoryType, position: Int) {
        presenter.onMostBackedClicked(position)
        // If no selection in the list has this bet id, or no subevent can be built for it, nothing
        // opens; the click is still tracked by position above.
        val selection = mostBackedAdapter.getItems().firstOrNull { it.betId == betId } ?: return
        val event = SportCouponFactory.createSubevent(
            null, selection.categoryGroupId.toLong(), selection.subeventId, betType,
            TordetorApplication.getInstance().repositoryFactory.categoriesRepository
        ) ?: return
        baseView?.navigateTo(event.direction, event.trackingName, navOptions = event.analytics)
    }

    fun onRaceSelected(menuId: Long, countryCode: String?, subEventName: String?, scheduledEventDate: Date?, categoryIconResId: Int, subeventId: RacingCategory?) =
        openRaceDetails(menuId, countryCode, subEventName, scheduledEventDate, categoryIconResId)

    /**
     * A negative group id does nothing. Otherwise the coupon is built from the group, menu id,
     * subevent id and the scheduled date as text, and a null result from the factory means no
     * navigation.
     */
    fun onRacingCouponClick(menuId: Long, scheduledEventDate: Long?, categoryGroupId: Long, activeTab: RacingCategory?, subeventId: Int) {
        if (categoryGroupId > -1) {
            presenter.onMostBackedClicked(subeventId)

            val launcher = SportCouponFactory.createCoupon(
                categoryGroupId,
                null,
                menuId,
                null,
                subeventId.toLong(),
                null,
                scheduledEventDate?.toString(),
                TordetorApplication.getInstance().repositoryFactory.categoriesRepository,
                categoryName
            ) ?: return

            (activity as? BaseActivity)?.navigateTo(launcher.direction, launcher.trackingName, navOptions = launcher.analytics)
        }
    }

    override fun showMostBackedEmpty() {
        mostBackedRacesView.getErrorView().show()
    }

    /**
     * prepareLoading runs before the loading view is made visible.
     */
    override fun showMostBackedLoading() {
        mostBackedRacesView.prepareLoading()
        mostBackedRacesView.getLoadingView().show()
    }

    override fun hideMostBackedLoading() {
        mostBackedRacesView.getLoadingView().gone()
    }

    fun showMostBackedRaces() {
        mostBackedRacesView.getListView().show()
    }

    open fun hideMostBackedRaces() {
        mostBackedRacesView.getListView().gone()
    }

    override fun hideMostBackedEmpty() {
        mostBackedRacesView.getErrorView().gone()
    }

    override fun onEventClicked(cardId: Long) = openFootballEvent(cardId)

    /**
     * Negative ids are ignored. Navigation happens before the presenter records the subevent
     * click.
     */
    fun openFootballEvent(menuItemId: Long) {
        if (menuItemId > -1) {
            val directions = FootballDetailsFragment.directions(menuItemId)
            (activity as? BaseActivity)?.navigateTo(directions, FOOTBALL_SUB_EVENT_PAGE_EVENT_ACTION)

            presenter.onFootballSubeventClicked()
        }
    }

    override fun showTopFootballEmpty() {
        topFootballView.showEmptyState()
    }

    fun showTopFootballError() {
        topFootballView.showError()
    }

    override fun showTopFootballLoading() {
        topFootballView.showLoading()
    }

    /**
     * Ending the loading state and clearing the error both switch the football block back to its
     * content state.
     */
    override fun hideTopFootballLoading() {
        topFootballView.showContent()
    }

    fun hideTopFootballError() {
        topFootballView.showContent()
    }

    override fun hideError() = hideOfflineMessage()

    // Logging in or out changes the offline message's corners and subtitle.
    override fun showLoggedIn() = updateOfflineMessageCorners()

    override fun showLoggedOut() = updateOfflineMessageCorners()

    fun hideOfflineMessage() {
        hideOfflineView()
    }

    /**
     * Showing or hiding the offline title also updates the corner images, because their choice
     * depends on this title's visibility.
     */
    fun hideOfflineView() {
        (findCachedViewById(R.id.offlineTitleView) as AppBoldTextView?)?.visibility = View.GONE
        updateOfflineMessageCorners()
    }

    fun showOfflineMessage() {
        (findCachedViewById(R.id.offlineTitleView) as AppBoldTextView?)?.visibility = View.VISIBLE
        updateOfflineMessageCorners()
    }

    private fun displayOfflineMessage() {
        showOfflineMessage()
    }

    private fun isOfflineMessageVisible(): Boolean {
        val view = findCachedViewById(R.id.offlineTitleView) as AppBoldTextView?
        return view != null && view.visibility == View.VISIBLE
    }

    /**
     * Acts only while logged out: the subtitle is hidden, and the corner images are dark grey
     * while the offline title is visible and black when it is not. While logged in, nothing here
     * changes, so the views keep their current images.
     */
    private fun updateOfflineMessageCorners() {
        if (!presenter.isLoggedIn()) {
            (findCachedViewById(R.id.offlineSubtitleView) as AppRegularTextView?)?.visibility = View.GONE

            if (isOfflineMessageVisible()) {
                (findCachedViewById(R.id.offlineRightCornerView) as ImageView?)
                    ?.setImageResource(R.drawable.ic_dark_grey_rounded_right)
                (findCachedViewById(R.id.offlineLeftCornerView) as ImageView?)
                    ?.setImageResource(R.drawable.ic_dark_grey_rounded_left)
            } else {
                (findCachedViewById(R.id.offlineRightCornerView) as ImageView?)
                    ?.setImageResource(R.drawable.ic_rounded_black_right)
                (findCachedViewById(R.id.offlineLeftCornerView) as ImageView?)
                    ?.setImageResource(R.drawable.ic_rounded_black_left)
            }
        }
    }

    /**
     * Runs from the post in showBanners and from AttachScrollListenerTask. With fewer than two
     * banners, or with no banner list in the view, the indicator is hidden. Otherwise it is shown,
     * attached to the list and bound at the chosen position; for example, three banners show it
     * and one hides it.
     */
    fun updateBannerIndicator(
        indicator: PageIndicator,
        banners: List<BannerViewItem>,
        isFirstLoad: Boolean,
        adapter: BannerAdapter?
    ) {
        if (banners.size > 1) {
            val recyclerView = findCachedViewById(R.id.bannersRecycleView) as RecyclerView?
            if (recyclerView != null) {
                indicator.show()
                (findCachedViewById(R.id.bannersDotIndicatorView) as PageIndicator).attachToRecyclerView(recyclerView, null)
                // On the first load the indicator starts at the banner saved when the screen was left
                val position = if (isFirstLoad) {
                    adapter?.positionOfId(BannerAdapter.getScreenTime("HOME_SCREEN_ID"))
                } else {
                    (findCachedViewById(R.id.bannersRecycleView) as RecyclerView).getCompletelyVisibleItemPosition()
                }
                indicator.bindRecyclerView(findCachedViewById(R.id.bannersRecycleView) as RecyclerView, position)
                return
            }
        }
        indicator.hide()
    }

    /**
     * A non-null banner type picks one action and returns. A null type falls through to navigation
     * chosen by the banner's bet kind.
     */
    private fun handleBannerAction(banner: BannerViewItem, bannerType: BannerType?) {
        if (bannerType != null) {
            when (bannerType) {
                BannerType.TIP -> {
                    // A banner whose data object is not a Banner, or has no clickout, opens the
                    // tip screen with id 0.
                    val id = (banner.dataObject as? Banner)?.clickout?.id ?: 0L
                    val event = NavigationEvent(TipFragment.tipDestination(id, "", 0), TIPS_PAGE_EVENT_ACTION)
                    (activity as? BaseActivity)?.navigateTo(event.direction, event.trackingName, navOptions = event.analytics)
                }
                // Each bet id on the banner is added to the slip as its own bet, with no market
                // type.
                BannerType.PLACE_BET -> (banner.dataObject as? Banner)?.betIds?.forEach {
                    addBetToSlip(Bet.from(it), null)
                }
                BannerType.OFFER_BET -> (banner.dataObject as? Banner)?.clickout?.let {
                    addBetToSlip(Bet.from(it.id), null)
                }
                // Boost banners are handed whole to the view model's openJalveDor instead of being
                // added to the slip.
                BannerType.BOOST_BET -> (banner.dataObject as? Banner)?.let {
                    homeViewModel.openJalveDor(Bet.from(it))
                }
                BannerType.SUB_EVENT -> {
                    // A missing group id or subevent id becomes 0, and a null event means no
                    // navigation.
                    val event = BookmakerLauncher.createSubeventScreen(
                        banner.categoryGroupId ?: 0L,
                        (banner.dataObject as? Banner)?.menuIndexIds?.subEventIds?.firstOrNull() ?: 0L,
                        TordetorApplication.getInstance().repositoryFactory
                    )
                    event?.let {
                        (activity as? BaseActivity)?.navigateTo(it.direction, it.trackingName, navOptions = it.analytics)
                    }
                }
                // Banners without terms do nothing.
                BannerType.TERMS -> banner.bannerTerms?.let { (activity as MainActivity?)?.showTermsAndConditions(it) }
                else -> Unit
            }
            return
        }

        // For bet-kind navigation, a Banner object with no clickout, or a clickout id of 0, stops
        // here. Data objects that are not Banner instances, such as promoted offers, go on.
        val bannerData = banner.dataObject as? Banner
        if (bannerData != null && (bannerData.clickout == null || bannerData.clickout!!.id == 0L)) return

        val event = when (banner.type) {
            // Bet and boost kinds open the subevent named by the clickout id, falling back to 0
            // for missing ids.
            BetKind.BET, BetKind.BOOST -> {
                BookmakerLauncher.createSubeventScreen(
                    banner.categoryGroupId ?: 0L,
                    (banner.dataObject as? Banner)?.clickout?.id ?: 0L,
                    TordetorApplication.getInstance().repositoryFactory
                )
            }
            BetKind.ACCA, BetKind.TIP -> {
                val id = (banner.dataObject as? Banner)?.clickout?.id ?: 0L
                NavigationEvent(TipFragment.tipDestination(id, "", 0), TIPS_PAGE_EVENT_ACTION)
            }
            // The promo click is reported with the offer title, which is null when the data object
            // is not a PromotedOffer.
            BetKind.PROMOTED -> {
                val offer = banner.dataObject as? PromotedOffer
                presenter.onPromoClicked(offer?.offerDisplayTitle)
                NavigationEvent(PromotedOfferFragment.createDirections(
                    offer,
                    banner.bookmakerCode), OFFERS_PAGE_EVENT_ACTION)
            }
            BetKind.OFFER -> (banner.dataObject as? Banner)?.let {
                // Sign-up offers with a clickout url are tracked and then open that url in a web
                // screen. A missing bookmaker code becomes an empty string and a missing offer
                // type becomes the SU campaign name. Every other offer opens the promotion banner
                // screen by its banner id.
                if (CampaignType.isSignUp(it.offerType) && it.isOfferBannerWithClickoutUrl()) {
                    val bookmakerCode = it.bookmakerCode ?: ""
                    val offerType = it.offerType ?: CampaignType.SU.name
                    val offerTitle = it.title
                    // The tracked position is the banner's row in the adapter, or null when the
                    // list's adapter is not a BannerAdapter.
                    val bannerAdapter = (findCachedViewById(R.id.bannersRecycleView) as RecyclerView).adapter as? BannerAdapter

                    JalvedorEventTracker.trackNewCustomersOffer(
                        bookmakerCode,
                        null,
                        true,
                        bannerAdapter?.positionOfId(banner.id),
                        "home",
                        offerTitle,
                        offerType
                    )

                    NavigationEvent(
                        WebFragment.createArgs(it.title, it.clickoutUrl ?: ""),
                        OFFERS_PAGE_EVENT_ACTION)
                } else {
                    NavigationEvent(PromotionBannerFragment.toBannerDirections(it.id), OFFERS_PAGE_EVENT_ACTION)
                }
            }
        }
        // A null event, for example an offer kind whose data is not a Banner, navigates nowhere.
        event?.let {
            (activity as? BaseActivity)?.navigateTo(it.direction, it.trackingName, navOptions = it.analytics)
        }
    }

    /**
     * Banners with a type are tracked as bet-adding clicks together with their category; those
     * without a type are tracked as plain clicks on the home screen.
     */
    private fun trackBannerClick(banner: BannerViewItem, position: Int, category: Category?, bannerType: BannerType?) {
        if (bannerType != null) {
            JalvedorEventTracker.trackBannerBetAdded(banner, category, position)
        } else {
            JalvedorEventTracker.trackBannerClick(banner, position, "Homescreen")
        }
    }

    /**
     * Loading shows the carousel's progress bar. A completed state shows or hides the carousel
     * depending on the list. An error hides it and shows a generic message unless it was a network
     * error; other states are ignored.
     */
    private fun handleFootballState(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.LOADING -> showFootballLoading()
            ViewStateType.COMPLETED -> {
                hideFootballLoading()
                (viewState.data as? List<BannerViewItem>)?.let {
                    // Data that is not a list leaves the carousel as it was, and an empty list
                    // hides it.
                    if (it.isEmpty()) {
                        hideBanners()
                    } else {
                        showBanners(it)
                    }
                }
            }
            ViewStateType.ERROR -> {
                hideFootballLoading()
                hideBanners()

                if (!viewState.isNetworkError)
                    showError(R.string.app_generic_error_reason)
            }
            else -> Unit
        }
    }

    private fun handleHomeUpdate(homeEvent: HomeViewModel.Event) {
        when (homeEvent) {
            is HomeViewModel.Event.FootballBetSelected -> {
                // Only the row that holds the bet is redrawn; a null index, which comes from a
                // null list, redraws nothing.
                footballAdapter.indexOfBet(homeEvent.betId)?.let {
                    footballAdapter.notifyItemChanged(it)
                }
            }
            is HomeViewModel.Event.BannerSelected -> {
                // The banner row is found by banner id, and nothing happens when the list's
                // adapter is not a BannerAdapter.
                val adapter = (findCachedViewById(R.id.bannersRecycleView) as RecyclerView).adapter as? BannerAdapter
                adapter?.let {
                    adapter.notifyItemChanged(adapter.positionOfId(homeEvent.id))
                }
            }
            is HomeViewModel.Event.BetSelected -> {
                val pos = mostBackedAdapter.getIndexOfBet(homeEvent.betId)
                mostBackedAdapter.notifyItemChanged(pos)
            }
            is HomeViewModel.Event.JalveDor -> {
                // The view model supplies both objects and the odds that the stake screen is built
                // from.
                showJalvedorStake(homeEvent.bookieViewModel, homeEvent.jalvedorRepository, homeEvent.odds)
            }
        }
    }

    private fun handleBookmakersState(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.COMPLETED -> updateBookmakersToolbar()
            ViewStateType.ERROR -> {
                if (viewState.isNetworkError) {
                    baseView?.showMaintenance()
                } else {
                    updateBookmakersToolbar()
                }
            }
            else -> Unit
        }
    }

    /**
     * Loading and error states leave the shortcut row as it is.
     */
    private fun handleSportShortcuts(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.COMPLETED -> showSportShortcuts(viewState.data as List<SportCarouselTile>)
            else -> Unit
        }
    }

    open fun hideFootballLoading() {
        (findCachedViewById(R.id.bannersProgressBar) as ProgressBar?)?.apply {
            hide()
        }
    }

    open fun showFootballLoading() {
        (findCachedViewById(R.id.bannersProgressBar) as ProgressBar?)?.apply {
            show()
        }
    }

    open fun hideBanners() {
        (findCachedViewById(R.id.bannersRecycleView) as RecyclerView).gone()
        (findCachedViewById(R.id.bannersDotIndicatorView) as PageIndicator).gone()
    }

    /**
     * Shows the carousel, gives the view model the banners and submits them to the adapter. On a
     * first load it scrolls to the banner saved in onPause. The indicator update is posted, and
     * the scroll analytics listener is replaced.
     */
    open fun showBanners(banners: List<BannerViewItem>) {
        (findCachedViewById(R.id.bannersRecycleView) as RecyclerView).show()
        (findCachedViewById(R.id.bannersDotIndicatorView) as PageIndicator).show()

        homeViewModel.setBanners(banners)

        val adapter = (findCachedViewById(R.id.bannersRecycleView) as RecyclerView).adapter as? BannerAdapter
        // Read before submitList, so an adapter that was still empty counts as a first load.
        val isFirstLoad = adapter != null && adapter.itemCount == 0

        val recyclerView = findCachedViewById(R.id.bannersRecycleView) as RecyclerView?
        if (recyclerView != null && adapter != null) {
            adapter.submitList(banners)
            if (isFirstLoad) {
                recyclerView.scrollToPosition(adapter.positionOfId(BannerAdapter.getScreenTime("HOME_SCREEN_ID")))
            }
        }

        val indicator = findCachedViewById(R.id.bannersDotIndicatorView) as PageIndicator
        // Posted to run later on the main thread instead of inside this call, with the same
        // first-load flag.
        indicator.post { updateBannerIndicator(indicator, banners, isFirstLoad, adapter) }

        val bannersList = findCachedViewById(R.id.bannersRecycleView) as RecyclerView
        // Removing the old listener first keeps a single analytics listener on the list across
        // repeated banner updates.
        bannerScrollAnalyticsListener?.let { bannersList.removeOnScrollListener(it) }
        bannerScrollAnalyticsListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }
                val layoutManager = (findCachedViewById(R.id.bannersRecycleView) as RecyclerView?)
                    ?.layoutManager as? LinearLayoutManager
                // Logs the one-based index of the first visible banner once scrolling stops; for
                // example, position 0 logs 1, and a missing layout manager also logs 1.
                val index = ((layoutManager?.findFirstVisibleItemPosition() ?: 0) + 1).toString()
                AnalyticsTracker.logInteraction(
                    AnalyticsEvent("banner_scroll", index).apply { addDimension("index", index) }
                )
            }
        }
        bannersList.addOnScrollListener(bannerScrollAnalyticsListener!!)
    }

    /**
     * The repository is given the view model before the stake screen directions are built from
     * both.
     */
    private fun showJalvedorStake(bookieViewModel: JalvedorViewModel, jalvedorRepository: JalveDorRepository, odds: List<Odd>) {
        jalvedorRepository.setJalvedorView(bookieViewModel)
        val directions = JalvedorStakeFragment.createDirections(jalvedorRepository, bookieViewModel, odds)
        (activity as? BaseActivity)?.navigateTo(directions, BET_SLIP_STAKE_PAGE_EVENT_ACTION)
    }

    private fun openBookmakerWebsite() {
        presenter.onAccountLinkClicked()
        (activity as? BaseActivity)?.navigateTo(
            BookmakersFragment.createDirections(), BOOKMAKERS_PAGE_EVENT_ACTION)
    }

    /**
     * A deep link wins over the sport id. The five named sports each report the click and open
     * their own screen. Any other sport builds a coupon and navigates only when the coupon's
     * destination differs from the current one.
     */
    private fun onSportShortcutClick(sportId: Long, categoryGroupId: Long, deepLink: String?) {
        if (deepLink != null) {
            (activity as MainActivity).deepLinkProcessor.openDeepLink(Uri.parse(deepLink))
            return
        }

        when (sportId) {
            Sport.FOOTBALL.id -> {
                presenter.onSportLinkClicked(CategoryGroup.FOOTBALL.name)
                openFootball()
            }
            Sport.HORSE_RACING.id -> {
                presenter.onSportLinkClicked(CategoryGroup.HORSE_RACING.name)
                openHorseRacing()
            }
            Sport.TENNIS.id -> {
                presenter.onSportLinkClicked(CategoryGroup.TENNIS.name)
                openTennis()
            }
            Sport.GREYHOUNDS.id -> {
                presenter.onSportLinkClicked(CategoryGroup.GREYHOUNDS.name)
                openGreyhounds()
            }
            Sport.GOLF.id -> {
                presenter.onSportLinkClicked(CategoryGroup.GOLF.name)
                openGolf()
            }
            else -> {
                val event = SportCouponFactory.createCoupon(
                    categoryGroupId, sportId, null, null, null, null, null,
                    TordetorApplication.getInstance().repositoryFactory.categoriesRepository,
                    categoryName
                ) ?: return

                // Skip navigation when the target screen is already shown
                val currentDestinationId = findNavController().currentDestination?.id
                // The destination is looked up from the coupon's action id so it can be compared
                // with the current destination.
                val destinationId = BookmakerLauncher.getDestinationId(event.direction.actionId)
                if (currentDestinationId == destinationId) return

                // The click is reported only when the group id maps to a group name.
                CategoryGroup.getCategoryGroupNameFromCategoryGroupId(categoryGroupId)?.let {
                    presenter.onSportLinkClicked(it)
                }
                findNavController().navigate(event.direction, event.analytics)
            }
        }
    }

    private fun openFootball() {
        presenter.onTopMenuNavClicked("football")
        (activity as? BaseActivity)?.navigateTo(
            FootballContainerFragment.createDirections(), FOOTBALL_PAGE_EVENT_ACTION)
    }

    private fun openGolf() {
        presenter.onTopMenuNavClicked("golf")
        val directions = GolfFragment.toGolfMarkets()
        (activity as? BaseActivity)?.navigateTo(directions, GOLF_PAGE_EVENT_ACTION)
    }

    private fun openGreyhounds() {
        presenter.onTopMenuNavClicked("greyhounds")
        val directions = RacingContainerFragment.create(RacingCategory.GREYHOUNDS)
        (activity as? BaseActivity)?.navigateTo(directions, GREYHOUNDS_PAGE_EVENT_ACTION)
    }

    private fun openHorseRacing() {
        presenter.onTopMenuNavClicked("horse_racing")
        val directions = RacingContainerFragment.create(RacingCategory.HORSERACING)
        (activity as? BaseActivity)?.navigateTo(directions, HORSE_RACING_PAGE_EVENT_ACTION)
    }

    /**
     * Negative menu ids do nothing. The route always uses RacingCategory.HORSERACING and
     * CategoryType.UKIRELAND; the group id goes only to the click tracking.
     */
    private fun openRaceDetails(menuId: Long, countryCode: String?, subEventName: String?, scheduledEventDate: Date?, categoryGroupId: Int) {
        if (menuId > -1) {
            presenter.onMostBackedClicked(categoryGroupId)
            val directions = RaceDetailsFragment.buildRaceDetailsRoute(
                subEventName, menuId, countryCode, RacingCategory.HORSERACING,
                CategoryType.UKIRELAND, scheduledEventDate)
            (activity as? BaseActivity)?.navigateTo(directions, HORSE_RACING_SUB_EVENT_PAGE_EVENT_ACTION)
        }
    }

    private fun openTennis() {
        presenter.onTopMenuNavClicked("tennis")
        (activity as? BaseActivity)?.navigateTo(
            InPlaySportContainerFragment.toDirections(Sport.TENNIS.id), TENNIS_PAGE_EVENT_ACTION)
    }

    /**
     * Shown through the child fragment manager, so the dialog belongs to this fragment.
     */
    private fun showBookmakerSelection(bookmakerCodes: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(bookmakerCodes)
            .show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    /**
     * Stores and tracks the preference, then gives the presenter the group, using horse racing
     * instead of football when minOdds is false. The containers are then refilled: football with
     * minOdds true puts football first, horse racing shows only the races, and any other or null
     * sport shows races then football.
     */
    private fun applySport(sport: CategoryGroup?) {
        saveSportPreference(sport)
        JalvedorEventTracker.trackSportPreferenceCluster(sport?.name)

        val category = if (isFootballLoggedOut(sport)) CategoryGroup.HORSE_RACING else sport
        presenter.setCategoryGroup(category)

        refreshPresenterIfNeeded()
        // Must empty the containers before re-adding, because each reused block view can have only
        // one parent.
        clearContainers()

        // Greyhound groups get the greyhounds racing child; every other sport gets horse racing.
        val categoryType =
            if (CategoryGroup.isGreyhounds(sport?.groupId))
                RacingCategory.GREYHOUNDS
            else RacingCategory.HORSERACING

        when (sport) {
            CategoryGroup.FOOTBALL -> showMostBackedAndFootball(categoryType)
            CategoryGroup.HORSE_RACING -> showRacesOnly(categoryType)
            else -> showRacesAndFootball(categoryType)
        }
    }

    /**
     * Tiles with display off are dropped. Each remaining tile's click goes to onSportShortcutClick
     * with its ids and deep link.
     */
    private fun showSportShortcuts(sportShortcuts: List<SportCarouselTile>) {
        val items = sportShortcuts.filter { it.display }
        val sportShortcutItems = items.map { tile ->
            SportShortcutItem(
                tile.categoryId,
                tile.categoryName,
                CategoryIconMapper.iconForCategory(tile.categoryId.toLong())
            ) { onSportShortcutClick(tile.categoryId.toLong(), tile.categoryGroupId.toLong(), tile.deeplink) }
        }

        sportShortcutsRecyclerAdapter.setItems(sportShortcutItems)
    }

    /**
     * Offline layout: the races block shows its empty view and hides its list, football returns to
     * its content state, and the offline title is shown.
     */
    private fun reloadAll() {
        showMostBackedEmpty()
        hideMostBackedRaces()
        hideTopFootballError()
        displayOfflineMessage()
    }

    private fun clearContainers() {
        (findCachedViewById(R.id.firstContainer) as FrameLayout).removeAllViews()
        (findCachedViewById(R.id.secondContainer) as FrameLayout).removeAllViews()
        (findCachedViewById(R.id.thirdContainer) as FrameLayout).removeAllViews()
    }

    private fun saveSportPreference(sport: CategoryGroup?) {
        sport?.let {
            AnalyticsTracker.setUserProperty("sports_preference", it.groupId.toString())
        }
    }

    /**
     * minOdds true puts football first; false or null puts the races first.
     */
    private fun showMostBackedAndFootball(type: RacingCategory) {
        if (homeViewModel.minOdds() == true)
            showFootballAndRaces()
        else
            showRacesAndFootball(type)
    }

    /**
     * Leaves the third container empty and adds no racing child fragment.
     */
    private fun showFootballAndRaces() {
        (findCachedViewById(R.id.firstContainer) as FrameLayout).addView(topFootballView as ViewGroup)
        (findCachedViewById(R.id.secondContainer) as FrameLayout).addView(mostBackedRacesView as ViewGroup)
    }

    private fun showRacesAndFootball(type: RacingCategory) {
        updateRacingChild(type)
        (findCachedViewById(R.id.secondContainer) as FrameLayout).addView(mostBackedRacesView as ViewGroup)
        (findCachedViewById(R.id.thirdContainer) as FrameLayout).addView(topFootballView as ViewGroup)
    }

    private fun showRacesOnly(type: RacingCategory) {
        updateRacingChild(type)
        (findCachedViewById(R.id.secondContainer) as FrameLayout).addView(mostBackedRacesView as ViewGroup)
    }

    /**
     * Replaces whatever fragment sits in view_container_1 with a next-races fragment of the given
     * type.
     */
    private fun updateRacingChild(type: RacingCategory) {
        val fragment = NextRacesFragment.newInstance(type)

        childFragmentManager
            .beginTransaction()
            .replace(R.id.view_container_1, fragment)
            .commit()
    }

    /**
     * Creates each block view only once per fragment instance, which is why clearContainers must
     * detach them before they are added again.
     */
    private fun initStakeViews() {
        if (!this::mostBackedRacesView.isInitialized) {
            mostBackedRacesView = NextRacesLayout(requireContext())
        }
        if (!this::topFootballView.isInitialized) {
            topFootballView = TopFootballLayout(requireContext())
        }
    }

    private fun isFootballLoggedOut(category: CategoryGroup?) =
        category == CategoryGroup.FOOTBALL && homeViewModel.minOdds() == false

    private fun updateToolbarColors() {
        // Makes the status bar transparent and paints the toolbar in the primary colour.
        baseView?.let {
            it.setStatusBarColor(stringProvider.getColor(android.R.color.transparent))
            it.getToolbar()?.setBackgroundColor(stringProvider.getColor(R.color.colorPrimary))
        }
    }

    /**
     * Returns without touching the toolbar unless the fragment is resumed. With no known accounts,
     * the toolbar shows the prompt strings. Otherwise the balances fill the total balance format,
     * and the subtitle uses the plural form with the count as both quantity and argument, for
     * example 3.
     */
    private fun updateBookmakersToolbar() {
        val totalBalance = bookmakersViewModel.getSelectedBookmakers()

        if (!isResumed)
            return

        // A null result or a null balance counts as 0 accounts.
        val accounts = totalBalance?.totalKnownBookmakersBalance?.accounts ?: 0
        val title = when (accounts) {
            0 -> getString(R.string.bookmakers_your_accounts)
            else -> String.format(getString(R.string.bookmakers_total_balance), totalBalance?.totalKnownBookmakersBalance?.balances)
        }
        val subtitle = when (accounts) {
            0 -> getString(R.string.bookmakers_login)
            else -> resources.getQuantityString(R.plurals.bookmakers_accounts, accounts, accounts)
        }
        val handleListeners = activity as? BaseActivity
        handleListeners?.let {
            it.getToolbar()?.updateMultipleTitle(title, subtitle, null, 1f)
        }
    }

    /**
     * The favourite sport and bookmakers load on every call, even offline. Offline, the offline
     * layout is shown, loaders and banners are hidden, and nothing else loads. Online, the offline
     * title is hidden, then banners, categories and content load and updates are checked. With no
     * context, the online path runs.
     */
    private fun refreshData() {
        homeViewModel.loadFavouriteSport()
        bookmakersViewModel.getBookmakers()

        context?.apply {
            if (!isOnline(this)) {
                reloadAll()
                hideMostBackedLoading()
                hideFootballLoading()
                hideBanners()
                return
            }
        }

        hideOfflineMessage()
        homeViewModel.loadBanners()
        homeViewModel.loadCategories()
        loadContent()
        activity?.let { appUpdater.checkForUpdates(it) }
    }

    /**
     * Opens the policies dialog through the activity's fragment manager, with no tag.
     */
    private fun showTermsDialog() {
        activity?.supportFragmentManager?.let {
            PoliciesDialogFragment.newInstance().show(it, null)
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks views up once and keeps them until the cache is cleared
    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null cached entry triggers a fresh lookup. Without a fragment view, null is returned
        // and nothing is cached.
        var view = viewCache!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Runnable that holds the inputs for updateBannerIndicator; elements of items that are not
     * BannerViewItem are dropped before use. The listener it adds is stored in the fragment's
     * scrollListener, so a later run removes it first.
     */
    class AttachScrollListenerTask(private val indicator: PageIndicator,
                                   private val fragment: HomeFragment,
                                   private val immediate: Boolean,
                                   private val items: List<*>,
                                   private val bannerAdapter: BannerAdapter) : Runnable {

        /**
         * Updates the banners right away, or replaces any existing scroll listener with one
         * that updates them once scrolling has stopped.
         */
        override fun run() {
            // Nothing happens when the fragment has no view or the banner list is not found.
            val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.bannersRecycleView)
            recyclerView?.let {
                if (immediate) {
                    fragment.updateBannerIndicator(indicator, items.filterIsInstance<BannerViewItem>(), immediate, bannerAdapter)
                } else {
                    fragment.scrollListener?.let {
                        recyclerView.removeOnScrollListener(it)
                    }
                    val listener = ScrollStateListener(recyclerView, fragment, indicator, this)
                    recyclerView.addOnScrollListener(listener)

                    fragment.scrollListener = listener
                }
            }
        }

        /**
         * Scroll listener which waits until scrolling has stopped, removes the fragment's scroll listener and then calls updateBannerIndicator
         */
        private class ScrollStateListener(private val recyclerView: RecyclerView, private val fragment: HomeFragment, private val indicator: PageIndicator, private val task: AttachScrollListenerTask) : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Removes the listener the fragment currently holds; when that is this
                        // listener, later idle states stop updating the indicator.
                        fragment.scrollListener?.let {
                            this.recyclerView.removeOnScrollListener(it)
                        }
                        fragment.updateBannerIndicator(indicator, task.items.filterIsInstance<BannerViewItem>(), task.immediate, task.bannerAdapter)
                    }
                }
            }
        }

    }

    /**
     * Routes a sport tile click to onSportShortcutClick, the same path the shortcut items' lambdas
     * take.
     */
    private class CategoryClickListener(
        private val item: SportCarouselTile, private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.onSportShortcutClick(item.categoryId.toLong(), item.categoryGroupId.toLong(), item.deeplink)
        }
    }

    /**
     * Reference to HomeViewModel.isPreferredBookmaker, used to check whether a bookmaker is a preferred one.
     */
    private class BookmakerFilterRef(private val receiver: HomeViewModel) : (String) -> Boolean {
        override fun invoke(bookmakerCode: String) = receiver.isBookmakerPreferred(bookmakerCode)
    }

    /**
     * Same check as BookmakerFilterRef, delegating to isBookmakerPreferred.
     */
    private class BookmakerFilterRefCopy(private val receiver: HomeViewModel) : (String) -> Boolean {
        override fun invoke(bookmakerCode: String) = receiver.isBookmakerPreferred(bookmakerCode)
    }
}
