/*
 * Shows one offers hub section: a row of bookmaker circles and a horizontal, snapping carousel of
 * offer banners, both fed by MyOffersViewModel LiveData. onViewCreated builds the adapters, then
 * creates the view model and its observers, then asks it to load. That order matters because the
 * observers write into the adapters, and loadOffers needs the view model. Each banner tap goes two
 * ways: handleBannerClick navigates or adds bets by banner type, and handleBannerSelection records
 * analytics. An activity-scoped shared view model is told when the section loads or fails, and it
 * sends refresh triggers back.
 */
package com.tordetor.app.ui.offershub.myoffers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import app.analytics.OffersHubBetAddedEvent
import app.analytics.OffersHubEvent
import app.version.BookmakerLauncher
import app.analytics.events.JalvedorEventTracker
import app.image.loader.ImageLoader
import app.jalvedor.store.JalveDorRepository
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.offers.banners.PromotionBannerFragment
import com.tordetor.app.ui.offers.promoted.PromotedOfferFragment
import com.tordetor.app.ui.offershub.OffersHubSection
import com.tordetor.app.ui.offershub.OffersHubSharedViewModel
import com.tordetor.app.ui.tipsandtrends.tip.TipFragment
import com.tordetor.app.ui.views.common.CarouselItemDecoration
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.app.utils.common.AndroidResourceProvider
import app.model.CategoryGroup
import app.model.Odd
import app.banner.Banner
import app.banner.BetKind
import app.banner.CampaignType
import com.tordetor.domain.model.promo.PromotedOffer
import com.tordetor.domain.model.response.tordetor.market.Bet
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * Offers hub section showing the user's offer banners and a row of bookmakers to pick from.
 */
class MyOffersFragment : DaggerFragment() {
/**
 * Used by observeViewModel to create MyOffersViewModel, so it must be injected before
 * onViewCreated runs.
 */
@Inject lateinit var factory: ViewModelProvider.Factory
@Inject lateinit var imageService: ImageLoader
@Inject lateinit var resourceUtils: AndroidResourceProvider

/**
 * Scoped to the activity, so every offers hub section sees the same instance for load state and
 * refresh triggers.
 */
private val sharedViewModel by activityViewModels<OffersHubSharedViewModel>()

/**
 * Assigned only in observeViewModel; reading it before that call throws because the property is
 * lateinit.
 */
private lateinit var viewModel: MyOffersViewModel
/**
 * Filled from the view model's banners LiveData; a tapped circle calls searchOffers.
 */
private lateinit var bookmakersCircleAdapter: BookmakerCircleAdapter
/**
 * Filled from the tabs LiveData; its click callback is the entry point for both handleBannerClick
 * and handleBannerSelection.
 */
private lateinit var bannersAdapter: BannerAdapter

override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
): View {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_my_offers, container, false)
}

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Adapters must exist before the observers submit lists into them, and viewModel exists only
    // after observeViewModel, so loadOffers has to come last.
    setupBookiesAndBanners()
    observeViewModel()
    viewModel.loadOffers()
}

override fun onDestroyView() {
    super.onDestroyView()
}

/**
 * A non-null bannerType wins and is dispatched per type, with unlisted types doing nothing. With
 * no type, a banner without a clickout is ignored, and any other banner goes through
 * buildOfferBanner, navigating only when that returns an event. tabIndex is passed on but
 * buildOfferBanner does not read it.
 */
private fun handleBannerClick(
    bannerViewItem: BannerViewItem,
    bannerType: BannerType?,
    tabIndex: Int,
) {
    val actionableBanner = bannerType?.let { it}
    when {
        actionableBanner != null -> {
            when (bannerType) {
                BannerType.TERMS -> {
                    // Nothing happens when the banner carries no terms.
                    bannerViewItem.bannerTerms?.let { terms ->
                        activity?.let { (it as MainActivity).showTermsAndConditions(terms) }
                    }
                }
                BannerType.TIP -> {
                    showTip(bannerViewItem)
                }
                BannerType.PLACE_BET -> {
                    showPlaceBet(bannerViewItem)
                }
                BannerType.OFFER_BET -> {
                    showOfferBet(bannerViewItem)
                }
                BannerType.BOOST_BET -> {
                    showBoostBet(bannerViewItem)
                }
                BannerType.SUB_EVENT -> {
                    showSubEvent(bannerViewItem.categoryGroupId, bannerViewItem)
                }
                else -> {
                }
            }
        }
        bannerViewItem.hasNoClickout() -> return
        else -> {
            buildOfferBanner(bannerViewItem, tabIndex)?.let { event ->
                (activity as? BaseActivity)?.navigateToDestination(event.direction, event.trackingName, navOptions = event.analytics)
            }
        }
    }
}

/**
 * Maps the banner's BetKind to a navigation event, or null when nothing fits. BET and BOOST open
 * the sub-event screen with 0 for a missing category group or sub-event id. PROMOTED opens the
 * promoted offer titled with the bookmaker code, and ACCA and TIP open a tip. OFFER also yields
 * null when dataObject is not a Banner.
 */
private fun buildOfferBanner(bannerViewItem: BannerViewItem, tabIndex: Int): NavigationEvent? {
    return when (bannerViewItem.type) {
        BetKind.BET,BetKind.BOOST -> {
            BookmakerLauncher.createSubeventScreen(
                categoryId = bannerViewItem.categoryGroupId ?: 0L,
                subeventId = (bannerViewItem.dataObject as? Banner)?.menuIndexIds?.subEventIds?.firstOrNull() ?: 0L,
                repositoryFactory = TordetorApplication.instance.repositoryFactory
            )
        }
        BetKind.PROMOTED -> {
            val promo = bannerViewItem.dataObject as? PromotedOffer
            val title = bannerViewItem.bookmakerCode

            NavigationEvent(
                PromotedOfferFragment.createDirections(promo, title),
                trackingName = "Offers_Page"
            )
        }
        BetKind.ACCA, BetKind.TIP -> {
            buildTipBanner(bannerViewItem)
        }
        BetKind.OFFER -> {
            (bannerViewItem.dataObject as? Banner)?.let { banner ->
                val campaign = banner?.offerType
                // A sign-up campaign whose banner passes isOfferBannerWithClickoutUrl opens
                // WebFragment. A sign-up without one, or any other campaign, opens the promotion
                // banner screen by banner id.
                val isCampaignSignup = CampaignType.isSignUp(campaign)
                if (isCampaignSignup && banner.isOfferBannerWithClickoutUrl()) {
                    // A null clickoutUrl is passed on as an empty string.
                    NavigationEvent(
                            WebFragment.createArgs(banner.title, banner.clickoutUrl ?: ""),
                        trackingName = "Offers_Page"
                    )
                } else {
                    NavigationEvent(
                        PromotionBannerFragment.toBannerDirections(banner.id),
                        trackingName = "Offers_Page")
                }
            }
        }

        else -> null
    }
}

/**
 * The tip id comes from the banner's clickout, and is 0 when dataObject is not a Banner or has no
 * clickout; showTip builds the same destination but navigates at once.
 */
private fun buildTipBanner(bannerViewItem: BannerViewItem): NavigationEvent {
    val tip = (bannerViewItem.dataObject as? Banner)?.clickout?.id ?: 0
    return NavigationEvent(
        TipFragment.tipDestination(tip, "", 0),
        trackingName = "Tips_And_Trends"
    )
}

/**
 * Builds one Bet from the banner's own fields, falling back to an empty bookmaker code and bet id
 * 0. The view model then calls showSetStakeJalvedor back. Non-Banner data objects are ignored.
 */
private fun showBoostBet(bannerViewItem: BannerViewItem) {
    (bannerViewItem.dataObject as? Banner)?.let { banner ->
        val bet = Bet.from(
            bookmakerCode = banner.bookmakerCode ?: "",
            betId = banner.betIds?.firstOrNull() ?: 0,
            price = banner.oddsDecimal,
            fraction = banner.oddsFractional,
            betName = banner.subtitleOne
        )
        viewModel.addToJalvedor(bet, this::showSetStakeJalvedor)
    }
}

/**
 * Runs on the view model's error event and marks MY_OFFERS as loaded, the counterpart of the
 * unloaded mark set each time banners arrive.
 */
private fun showOffersHub() {
    sharedViewModel.markSectionLoaded(OffersHubSection.MY_OFFERS)
}

/**
 * Selects one bet whose id is the clickout id; without a clickout nothing happens.
 */
private fun showOfferBet(bannerViewItem: BannerViewItem) {
    (bannerViewItem.dataObject as? Banner)?.clickout?.let {
        viewModel.selectBet(Bet.from(it.id), this::showJalvedor)
    }
}

/**
 * Calls selectBet once per bet id. A banner with two ids makes two selections, each able to reach
 * showJalvedor through the callback.
 */
private fun showPlaceBet(bannerViewItem: BannerViewItem) {
    (bannerViewItem.dataObject as? Banner)?.betIds?.forEach { betId ->
        viewModel.selectBet(Bet.from(betId), this::showJalvedor)
    }
}
private fun showTip(bannerViewItem: BannerViewItem) {
    val tip = (bannerViewItem.dataObject as? Banner)?.clickout?.id ?: 0
    NavigationEvent(
        direction = TipFragment.tipDestination(tip, "", 0),
        trackingName = "Tips_And_Trends"
    ).let { event ->
        (activity as? BaseActivity)?.navigateToDestination(event.direction, event.trackingName, navOptions = event.analytics)
    }
}

/**
 * Takes the first sub-event id from the banner's menu ids, defaulting it and the category group to
 * 0, and navigates only when createSubeventScreen returns an event.
 */
private fun showSubEvent(categoryGroupId: Long?, bannerViewItem: BannerViewItem) {
    val subEventId = (bannerViewItem.dataObject as? Banner)?.menuIndexIds?.subEventIds?.firstOrNull() ?: 0L
    BookmakerLauncher.createSubeventScreen(
        categoryId = categoryGroupId ?: 0L,
        subeventId = subEventId,
        repositoryFactory = TordetorApplication.instance.repositoryFactory
    )?.let { event ->
        (activity as? BaseActivity)?.navigateToDestination(event.direction, event.trackingName, navOptions = event.analytics)
    }
}

/**
 * The index is sent as a string. The category name is looked up only when the banner has a
 * category group id, and is null otherwise.
 */
private fun trackOfferClick(
    bannerIndex: Int,
    bannerViewItem: BannerViewItem
) {
    JalvedorEventTracker.trackBetAddedBanner(
        OffersHubBetAddedEvent(
            index = bannerIndex.toString(),
            categoryName = bannerViewItem.categoryGroupId?.let {
                CategoryGroup.getCategoryGroupNameFromCategoryGroupId(it)
            },
            section = OffersHubSection.MY_OFFERS,
            bannerType = bannerViewItem.type.name,
            title = bannerViewItem.title,
            subtitle1 = bannerViewItem.subtitle1,
            subtitle2 = bannerViewItem.subtitle2
        )
    )
}

/**
 * Callback for selectBet; it forwards only when the host is a MainActivity.
 */
private fun showJalvedor(bets: List<Bet>, autoSubmit: Boolean) {
    (activity as? MainActivity)?.onBetsSelected(bets, autoSubmit)
}

private fun showSetStakeJalvedor(bookieViewModel: JalvedorViewModel, jalvedorRepository: JalveDorRepository, odds: List<Odd>) {
    // The stake screen reads the view model from the bet slip store.
    jalvedorRepository.setJalvedorView(bookieViewModel)
    // Navigation needs a BaseActivity, but the repository keeps the view model either way.
    JalvedorStakeFragment.createDirections(null, bookieViewModel, odds).let { direction ->
        (activity as? BaseActivity)?.navigateToDestination(direction, "Jalvedor_Stake")
    }
}

/**
 * Reports a one-based index, so position 0 is sent as 1. Typed banners go to trackOfferClick and
 * untyped ones to handleOfferClick.
 */
private fun handleBannerSelection(
    bannerViewItem: BannerViewItem,
    position: Int,
    bannerType: BannerType?,
) {
    val actualPosition = position + 1
    bannerType?.let {
        trackOfferClick(actualPosition, bannerViewItem)
    } ?:  handleOfferClick(bannerViewItem, actualPosition)
}

 /**
  * Sign-up campaigns are tracked as offers hub events with no category group name. Every other
  * banner is tracked as an offer banner click with its BetKind.
  */
 private fun handleOfferClick(bannerViewItem: BannerViewItem, bannerIndex: Int) {
        val offer = bannerViewItem.dataObject as? Banner
        if (CampaignType.isSignUp(offer?.offerType)) {
            JalvedorEventTracker.trackOffersHubEvent(
                OffersHubEvent(
                    section = OffersHubSection.MY_OFFERS,
                    offerType = CampaignType.parse(offer?.offerType),
                    bookmakerCode = bannerViewItem.bookmakerCode,
                    offerName = bannerViewItem.title,
                    offerIndex = bannerIndex,
                    categoryGroupName = null
                )
            )
        } else {
            JalvedorEventTracker.trackOfferBannerClick(
                bannerViewItem.type,
                bannerViewItem.bookmakerCode,
                bannerViewItem.title,
                bannerIndex,
                OffersHubSection.MY_OFFERS
            )
        }

    }

private fun refreshOffers() {
    // Don't refresh bets/offers if they are loaded
    if (requireView().findViewById<ConstraintLayout>(R.id.my_offers_root).visibility != View.VISIBLE) {
        // In this class the root is hidden only by setOffersVisible(false), so a trigger reloads
        // only after the view model reported offers as not visible.
        viewModel.loadOffers()
    }
}

private fun setupBookiesAndBanners() {
    // A null bookmaker code from a circle tap is dropped before searchOffers.
    bookmakersCircleAdapter = BookmakerCircleAdapter(
        imageService = imageService,
        resourceUtils = resourceUtils,
        listener = { bookmakerCode -> bookmakerCode?.let { searchOffers(it) } }
    )

    val bookmakersRecyclerView: RecyclerView = requireView().findViewById(R.id.circle_bookies_recycleview)
    bookmakersRecyclerView.adapter = bookmakersCircleAdapter
    // With no item animator, list updates redraw the circles without change animations.
    bookmakersRecyclerView.itemAnimator = null

    // Initialize bannersAdapter
    bannersAdapter = BannerAdapter(
        imageLoader = imageService,
        categoriesRepository = TordetorApplication.instance.repositoryFactory.categoriesRepository,
        oddsFormat = TordetorApplication.instance.repositoryFactory.settingsRepository.sessionState,
        selectedBetsRepository = TordetorApplication.instance.repositoryFactory.selectedBetsRepository,
        categoryScreen = "",
        onBannerActionClickListener = { banner, position, bannerType, _ ->
            handleBannerClick(banner, bannerType, position)
            handleBannerSelection(banner, position, bannerType)
        },
        isPreferredBookmakerFunction = { false }
    )
    // Whenever items are inserted, the carousel jumps back to the first banner, so a new list
    // starts at its beginning instead of an old scroll offset.
    bannersAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            requireView().findViewById<RecyclerView>(R.id.offers_banners_recycleview).scrollToPosition(0)
        }
    })

    val bannersRecyclerView = requireView().findViewById<RecyclerView>(R.id.offers_banners_recycleview)
    // The snap helper settles the carousel on one banner after a fling.
    LinearSnapHelper().attachToRecyclerView(bannersRecyclerView)
    bannersRecyclerView.layoutManager = LinearLayoutManager(bannersRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)

    // Padding is half the horizontal margin by integer division, and the space is the full margin:
    // a 15px margin gives padding 7 and space 15.
    val padding = bannersRecyclerView.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2
    val space = bannersRecyclerView.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
    bannersRecyclerView.addItemDecoration(CarouselItemDecoration(padding, space, fitToScreen = true))
    bannersRecyclerView.adapter = bannersAdapter
}

    private fun observeViewModel() {
        // The view model is scoped to this fragment, so it outlives view recreation. The observers
        // below use viewLifecycleOwner and are removed with the view.
        val provider: ViewModelProvider = ViewModelProviders.of(this, factory)
        viewModel = provider.get(MyOffersViewModel::class.java)
        viewModel.run {
            sectionName.observe(viewLifecycleOwner) {
                view?.findViewById<TextView>(R.id.my_offers_label)?.text = it
            }

            // Banners fill the bookmaker circle row, not the carousel, and each emission marks the
            // section unloaded in the shared view model.
            banners.observe(viewLifecycleOwner) {
                sharedViewModel.markSectionUnloaded(OffersHubSection.MY_OFFERS)
                bookmakersCircleAdapter.submitList(it)
            }

            // The tabs list is what fills the banner carousel.
            tabs.observe(viewLifecycleOwner) { bannersAdapter.submitList(it)}

            loading.observe(viewLifecycleOwner) { setSkeletonVisible(it)}

            errorEvent.observe(viewLifecycleOwner) { showOffersHub() }

            offersVisible.observe(viewLifecycleOwner) { setOffersVisible(it) }
        }

        // A hub refresh trigger reloads only while the offers root is not visible; see
        // refreshOffers.
        sharedViewModel.refreshTriggerEvents.observe(viewLifecycleOwner) {
            refreshOffers()
        }
    }

    /**
     * Filters offers by the tapped bookmaker, then records the tap.
     */
    private fun searchOffers(bookmakerCode: String) {
        viewModel.selectBookmaker(bookmakerCode)
        JalvedorEventTracker.trackViewOffersBookieClick(bookmakerCode)
    }

    //region UI states
    private fun setOffersVisible(isVisible: Boolean) {
        view?.findViewById<ConstraintLayout>(R.id.my_offers_root)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The skeleton and the content group always take opposite visibility, so only one of them
     * shows.
     */
    private fun setSkeletonVisible(isVisible: Boolean) {
        view?.findViewById<View>(R.id.my_offers_skeleton_view)?.visibility = if (isVisible) View.VISIBLE else View.GONE
        view?.findViewById<Group>(R.id.my_offers_group)?.visibility = if (isVisible) View.GONE else View.VISIBLE
    }
    //endregion
}
