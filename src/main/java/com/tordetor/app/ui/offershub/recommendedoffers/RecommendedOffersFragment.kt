/*
 * Shows a horizontally paged carousel of recommended offer banners, fed by
 * RecommendedOffersViewModel and coordinated with the activity-scoped OffersHubSharedViewModel.
 * onViewCreated creates the view model, wires touch and fling handling, subscribes to its LiveData
 * and then requests offers. Each emitted list rebuilds the banner views and the page dots. The
 * fling listener and the touch listener both read and change currentPage, always through
 * setCurrentPage, so the dots follow the page. Banner taps are routed by banner type either to bet
 * actions in the view model or to navigation through the hosting BaseActivity, and click analytics
 * go out only for plain banners.
 */
package com.tordetor.app.ui.offershub.recommendedoffers

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.tordetor.app.R
import app.analytics.OffersHubBetAddedEvent
import app.analytics.OffersHubEvent
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import app.version.BookmakerLauncher
import app.analytics.events.JalvedorEventTracker
import app.jalvedor.store.JalveDorRepository
import app.image.loader.ImageLoader
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.offers.banners.PromotionBannerFragment
import com.tordetor.app.ui.offershub.OffersHubSection
import com.tordetor.app.ui.offershub.OffersHubSharedViewModel
import com.tordetor.app.ui.tipsandtrends.tip.TipFragment
import com.tordetor.app.ui.views.pageindicator.PageIndicator
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.app.utils.common.ViewUtils
import app.log.Log
import app.model.Odd
import app.model.OddsFormat
import app.banner.BetKind
import app.banner.CampaignType
import com.tordetor.domain.model.response.tordetor.market.Bet
import dagger.android.support.DaggerFragment
import kotlinx.android.synthetic.main.fragment_recommended_offers.*
import javax.inject.Inject
import kotlin.math.abs

/**
 * DaggerFragment injects the two fields below when the fragment attaches, so they are ready by
 * onViewCreated.
 */
class RecommendedOffersFragment : DaggerFragment() {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    @Inject
    lateinit var imageService: ImageLoader

    /**
     * Fragment-scoped and created in setupViewModel; it must exist before observeViewModel runs or
     * any tap handler fires.
     */
    private lateinit var viewModel: RecommendedOffersViewModel

    /**
     * Activity-scoped, so section load state and refresh triggers are shared with the rest of the
     * offers hub.
     */
    private val sharedViewModel: OffersHubSharedViewModel by activityViewModels()

    /**
     * Zero-based index of the page on screen; a page is one measured width of
     * sv_horizontal_offers.
     */
    private var currentPage: Int = 0

    // Moves the offers carousel by one page per horizontal fling.
    inner class FlingGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Set when onFling has moved the page, so that the following ACTION_UP in touchListener
         * skips its snap; touchListener clears it again.
         */
        private var flingConsumed = false

        fun isFlinging() = flingConsumed

        fun resetFling() {
            flingConsumed = false
        }

        /**
         * A leftward move of more than 1 px with speed above 50 advances, a rightward one goes
         * back, clamped to 0 and the last banner; e.g. e1.x=300, e2.x=100, currentPage 1 of 3
         * banners gives page 2 and a scroll to 2 * width. Anything else returns false and leaves
         * flingConsumed as it was.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null || e2 == null) return false

            try {
                when {
                    e1.x - e2.x > 1 && abs(velocityX) > 50 -> {
                        val width = sv_horizontal_offers.measuredWidth
                        val maxPage = fbl_offers.childCount - 1
                        setCurrentPage(if (currentPage < maxPage) currentPage + 1 else maxPage)
                        sv_horizontal_offers.smoothScrollTo(currentPage * width, 0)
                        flingConsumed = true
                        return true
                    }
                    e2.x - e1.x > 1 && abs(velocityX) > 50 -> {
                        val width = sv_horizontal_offers.measuredWidth
                        setCurrentPage(if (currentPage > 0) currentPage - 1 else 0)
                        sv_horizontal_offers.smoothScrollTo(currentPage * width, 0)
                        flingConsumed = true
                        return true
                    }
                }
            } catch (e: Exception) {
                // Any failure while measuring or scrolling is logged and the fling counts as not
                // consumed, so the touch listener snaps instead.
                Log.warn("There was an error processing the Fling event:" + e.message, tag = "Fling")
                flingConsumed = false
            }
            return false
        }
    }

    private val gestureListener = FlingGestureListener()

    /**
     * The gesture detector sees each event first and consumes the ones it claims; other events
     * except ACTION_UP and ACTION_CANCEL return false so the scroll view keeps dragging normally.
     */
    private val touchListener = View.OnTouchListener { _, event ->
        val detector = sv_horizontal_offers.gestureDetector
        if (detector != null && detector.onTouchEvent(event)) return@OnTouchListener true
        if (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL) {
            return@OnTouchListener false
        }
        if (gestureListener.isFlinging()) {
            gestureListener.resetFling()
        } else {
            // Snap to the page nearest to the current scroll position
            val scrollX = sv_horizontal_offers.scrollX
            val width = sv_horizontal_offers.measuredWidth
            // Adding half a width before integer division rounds to the nearest page: width 1000
            // and scrollX 1400 give 1900/1000 = page 1, scrollX 1600 gives page 2.
            setCurrentPage((scrollX + width / 2) / width)
            val startOfCurrentPage = currentPage * width
            sv_horizontal_offers.smoothScrollTo(startOfCurrentPage, 0)
        }
        true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_recommended_offers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        initGestures()
        observeViewModel()
        // Offers are requested last, after the observers above are registered to receive the
        // result.
        viewModel.getRecommendedOffers()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this, factory)[RecommendedOffersViewModel::class.java]
    }

    private fun observeViewModel() {
        viewModel.sectionName.observe(viewLifecycleOwner) { name ->
            recommended_offers_label.text = name
        }
        // Each new list marks the section unloaded in the shared view model and fully rebuilds the
        // carousel.
        viewModel.recommendedOffers.observe(viewLifecycleOwner) { offers ->
            sharedViewModel.markSectionUnloaded(OffersHubSection.RECOMMENDED_OFFERS)
            renderOffers(offers)
        }
        // Loading swaps the skeleton in for the content group; setSkeletonVisible never shows
        // both.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            setSkeletonVisible(isLoading)
        }
        viewModel.errorSignal.observe(viewLifecycleOwner) {
            // An error is not shown here; the section is reported to the shared view model.
            requestOffersLoad()
        }
        // An empty result hides the whole section, which later lets refreshIfRootHidden reload it.
        viewModel.hasOffers.observe(viewLifecycleOwner) { hasOffers ->
            setRootVisible(hasOffers)
        }
        sharedViewModel.refreshTriggerEvents.observe(viewLifecycleOwner) {
            refreshIfRootHidden()
        }
    }

    private fun initGestures() {
        sv_horizontal_offers.setOnTouchListener(touchListener)
        // The detector and touchListener use the same gestureListener instance, so a fling seen by
        // one is visible to the other.
        sv_horizontal_offers.gestureDetector = GestureDetectorCompat(context, gestureListener)
    }

    /**
     * Builds one view holder per offer: bet, boost, acca and tip kinds get the bet banner holder
     * with the odds format (DECIMAL when the view model gives none) and bet-state callbacks, other
     * kinds a plain banner. The banner width is the display width, or 0 when display info is
     * unavailable.
     */
    private fun renderOffers(offers: List<UiRecommendedOffer>) {
        fbl_offers.removeAllViews()
        val width = ViewUtils.getDisplayInfo(resources)?.widthPixels ?: 0
        offers.forEachIndexed { index, offer ->
            val result = when (offer.bannerType) {
                BetKind.BET, BetKind.BOOST, BetKind.ACCA, BetKind.TIP ->
                    RecommendedBetBannerViewHolder.create(
                        fbl_offers,
                        imageService,
                        viewModel.getSelectionState() ?: OddsFormat.DECIMAL,
                        viewModel::isBookmakerAvailable,
                        viewModel::areBetsSelected,
                    )
                else ->
                    RecommendedOfferBannerViewHolder.create(
                        fbl_offers,
                        imageService,
                    )
            }
            // The tap callback routes the tap first and logs analytics after it.
            result.bind(index, width, offer, offers.size) { i, uiRecommendedOffer, type ->
                handleOfferTap(uiRecommendedOffer, type, i)
                sendOfferAnalytics(uiRecommendedOffer, type, i)
            }
            fbl_offers.addView(result.containerView)
        }
        setIndicatorVisibility(dots_indicator, offers)
    }

    /**
     * A non-null type comes from a bet banner and picks a bet or navigation action; TERMS does
     * nothing.
     */
    private fun handleOfferTap(offer: UiRecommendedOffer, type: BannerType?, index: Int) {
        val categoryGroupId = offer.categoryGroupId
        when (type) {
            BannerType.TIP -> showTipsBanner(offer)
            BannerType.PLACE_BET -> placeBets(index, offer)
            BannerType.OFFER_BET -> placeBet(index, offer)
            BannerType.BOOST_BET -> placeBookmakerBet(index, offer)
            BannerType.SUB_EVENT -> buildBookmakerBanner(categoryGroupId, offer)
            BannerType.TERMS -> return
            // A null type means a plain offer banner, which navigates according to its kind.
            null -> when {
                // Info-only and promoted offers ignore taps.
                offer.isInfoOnly -> return
                offer.bannerType == BetKind.PROMOTED -> return
                else -> {
                    val banner = when (offer.bannerType) {
                        BetKind.BET, BetKind.BOOST -> buildBetOfferBanner(categoryGroupId, offer)
                        BetKind.ACCA, BetKind.TIP -> buildTipsBanner(offer)
                        BetKind.OFFER -> buildPromoBanner(offer)
                        BetKind.PROMOTED -> return
                    }
                    // buildBetOfferBanner may return null, in which case the tap leads nowhere.
                    if (banner != null) {
                        (activity as? BaseActivity)?.navigateToDestination(banner.direction, banner.trackingName,
                            navOptions = banner.analytics)
                    }
                }
            }
        }
    }

    /**
     * Only plain-banner taps (null type) are tracked, with a 1-based position, so index 0 is
     * reported as 1; sign-up campaigns go out as an OffersHubEvent, all others as a banner click.
     */
    private fun sendOfferAnalytics(offer: UiRecommendedOffer, type: BannerType?, index: Int) {
        if (type != null) return
        val position = index + 1
        val campaignString = offer.offerType.name
        if (CampaignType.isSignUp(campaignString)) {
            JalvedorEventTracker.trackOffersHubEvent(OffersHubEvent(
                    OffersHubSection.RECOMMENDED_OFFERS,
                    CampaignType.parse(campaignString),
                    offer.bookmakerCode.value,
                    offer.clickoutUrl,
                    position,
                    null,
                ))
        } else {
            JalvedorEventTracker.trackOfferBannerClick(
                    offer.bannerType,
                    offer.bookmakerCode.value,
                    offer.clickoutUrl,
                    position,
                    OffersHubSection.RECOMMENDED_OFFERS,
                )
        }
    }

    private fun showTipsBanner(offer: UiRecommendedOffer) {
        val nav = buildTipsBanner(offer)
        (activity as? BaseActivity)?.navigateToDestination(nav.direction, nav.trackingName,
            navOptions = nav.analytics)
    }

    /**
     * Uses the clickout id, or 0L when the offer has no clickout, with fixed "" and 0 for the
     * other arguments.
     */
    private fun buildTipsBanner(offer: UiRecommendedOffer): NavigationEvent {
        val id = offer.clickout?.id ?: 0L
        return NavigationEvent(TipFragment.tipDestination(id, "", 0), "Tips_And_Trends")
    }

    private fun placeBet(index: Int, offer: UiRecommendedOffer) {
        // Nothing happens when the offer has no clickout; the view model receives showJalvedor to
        // open the bet slip and the analytics callback.
        offer.clickout?.let { clickout ->
            viewModel.addBet(Bet.from(clickout.id),
                ::showJalvedor, index, offer, ::sendOffersHubBetAddedEvent)
        }
    }

    /**
     * Only acts when the host is a MainActivity.
     */
    private fun showJalvedor(bets: List<Bet>, isNavigateToJalvedor: Boolean) {
        (activity as? MainActivity)?.onBetsSelected(bets, isNavigateToJalvedor)
    }

    private fun buildBetOfferBanner(categoryGroupId: Long?, offer: UiRecommendedOffer): NavigationEvent? {
        return BookmakerLauncher.createSubeventScreen(
            categoryId = categoryGroupId ?: 0L,
            subeventId = offer.subeventId ?: 0L,
            repositoryFactory = TordetorApplication.getInstance().repositoryFactory
        )
    }

    /**
     * A sign-up offer with a clickout URL opens that URL in a web screen titled with the offer;
     * any other offer opens its promotion banner by id.
     */
    private fun buildPromoBanner(offer: UiRecommendedOffer): NavigationEvent =
        if (offer.offerType == CampaignType.SU && offer.hasClickoutUrl) {
            NavigationEvent(WebFragment.createArgs(
                    offer.title, offer.clickoutUrl ?: "",),
                "Offers_Page")
        } else {
            NavigationEvent(PromotionBannerFragment.toBannerDirections(offer.id),
                "Offers_Page")
        }

    private fun placeBookmakerBet(index: Int, offer: UiRecommendedOffer) {
        // Builds a single Bet from the bookmaker code, the first bet id (0L if none), both odds
        // forms and subtitleOne; the view model answers through showSetStakeJalvedor.
        viewModel.placeBetInJalvedor(Bet.from(offer.bookmakerCode.value,
            offer.betIds.firstOrNull() ?: 0L, offer.oddsDecimal, offer.oddsFractional, offer.subtitleOne,
        ), ::showSetStakeJalvedor, index, offer,)
    }

    private fun showSetStakeJalvedor(
        bet: JalvedorViewModel,
        bookmaker: JalveDorRepository,
        matches: List<Odd>,
        betAddedEvent: OffersHubBetAddedEvent,
    ) {
        // The bet-added event is tracked before the stake screen opens.
        sendOffersHubBetAddedEvent(betAddedEvent)
        // The stake screen reads the view model from the bet slip store.
        bookmaker.setJalvedorView(bet)
        val navEvent = JalvedorStakeFragment.createDirections(null, bet, matches,)
        (activity as? BaseActivity)?.navigateToDestination(navEvent, "Jalvedor_Stake",)
    }

    private fun placeBets(index: Int, offer: UiRecommendedOffer) {
        // Calls addBet once per id with the same callbacks, so an offer with no bet ids adds
        // nothing.
        offer.betIds.forEach { betId ->
            viewModel.addBet(Bet.from(betId), ::showJalvedor, index, offer, ::sendOffersHubBetAddedEvent)
        }
    }

    /**
     * Navigates straight to the subevent screen, doing nothing when BookmakerLauncher returns no
     * event.
     */
    private fun buildBookmakerBanner(categoryGroupId: Long?, offer: UiRecommendedOffer) {
        val nav = BookmakerLauncher.createSubeventScreen(
            categoryId = categoryGroupId ?: 0L,
            subeventId = offer.subeventId ?: 0L,
            repositoryFactory = TordetorApplication.getInstance().repositoryFactory
        )
        if (nav != null) {
            (activity as? BaseActivity)?.navigateToDestination(nav.direction, nav.trackingName,
                navOptions = nav.analytics,)
        }
    }

    private fun sendOffersHubBetAddedEvent(event: OffersHubBetAddedEvent) {
        JalvedorEventTracker.trackBetAddedBanner(event)
    }

    /**
     * Reloads only while the section is hidden, as after an empty result.
     */
    private fun refreshIfRootHidden() {
        if (recommended_offers_root.visibility ==
            View.VISIBLE
        ) return
        viewModel.getRecommendedOffers()
    }

    /**
     * Reports the section to the shared view model as loaded; errorSignal is its only caller.
     */
    private fun requestOffersLoad() {
        sharedViewModel.markSectionLoaded(OffersHubSection.RECOMMENDED_OFFERS)
    }

    private fun setRootVisible(visible: Boolean) {
        recommended_offers_root.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun setSkeletonVisible(visible: Boolean) {
        recommended_offers_skeleton_view.visibility =
            if (visible) View.VISIBLE else View.GONE
        recommended_offers_group.visibility =
            if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Dots appear only for two or more offers; the single call site passes dots_indicator as
     * indicator.
     */
    private fun setIndicatorVisibility(indicator: PageIndicator, offers: List<UiRecommendedOffer>) {
        if (offers.size > 1) {
            indicator.show()
            // Drops the dots of the previous list before the count builds new ones; nothing
            // scrolls this indicator, the pages move it through moveToPosition.
            dots_indicator.detachRecyclerView()
            dots_indicator.count = offers.size
            dots_indicator.moveToPosition(currentPage)
        } else {
            indicator.gone()
        }
    }

    /**
     * Every page change passes through here, so the dots are moved before currentPage is updated.
     */
    private fun setCurrentPage(page: Int) {
        dots_indicator.moveToPosition(page)
        currentPage = page
    }
}
