/*
 * Routes a tapped home-screen banner to a screen or a bet action. onBannerClick first switches on
 * the optional BannerType, where tip, terms and sub-event banners navigate and the place, offer
 * and boost bet banners act on bets. If no type is given, the banner's BetKind chooses a
 * NavigationEvent, which navigateTo passes to the activity. handleBetClick adds bets to the bet
 * builder, and showJalvedor builds a view model and opens the stake screen.
 */
package com.tordetor.app.ui.common

import app.analytics.AnalyticsTracker
import app.analytics.events.JalvedorEventTracker
import app.banner.Banner
import app.banner.BetKind
import app.banner.CampaignType
import app.jalvedor.store.JalveDorRepository
import app.domain.contract.BetBuilderSource
import app.domain.contract.JalveDorSource
import app.domain.contract.BookmakerRepository
import app.version.BookmakerLauncher
import app.text.event.AnalyticsEvent
import com.tordetor.app.common.TordetorApplication
import app.model.OddsFormat
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.offers.banners.PromotionBannerFragment
import com.tordetor.app.ui.offers.promoted.PromotedOfferFragment
import com.tordetor.app.ui.tipsandtrends.tip.TipFragment
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.domain.model.promo.PromotedOffer
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.util.Locale

/**
 * Handles clicks on banners.
 */
class BannerClickHandler(
        private val activity: BaseActivity,
        private val betSelectionUseCase: BetBuilderSource,
        private val bookmakersUseCase: BookmakerRepository,
        private val appConfigUseCase: JalveDorSource,
        private val jalveDorRepository: JalveDorRepository,
        private val screenName: String,
        private val categoryName: String,
        private val offerTrackingLocation: String,
        private val bettingDisabled: Boolean = false
) {

    /**
     * A non-null bannerType ends the call inside the first when, except SUB_EVENT with betting
     * disabled, which falls through to the BetKind switch. The adapter gives the banner's row,
     * used for redraws and for the tracked position.
     */
    fun onBannerClick(bannerViewItem: BannerViewItem, bannerType: BannerType?, adapter: BannerAdapter) {
        if (bannerType != null) {
            when (bannerType) {
                BannerType.TIP -> {
                    // A missing Banner or clickout gives an event id of 0, which is still passed
                    // to the tip screen.
                    val eventId = (bannerViewItem.dataObject as? Banner)?.clickout?.id ?: 0L
                    navigateTo(NavigationEvent(TipFragment.tipDestination(eventId, "", 0), "Tips_And_Trends"))
                    return
                }
                // Each id in betIds goes through handleBetClick on its own, so the row is redrawn
                // once per id; a null list adds nothing.
                BannerType.PLACE_BET -> {
                    (bannerViewItem.dataObject as? Banner)?.betIds?.forEach { betId ->
                        handleBetClick(Bet.from(betId), adapter, bannerViewItem.id)
                    }
                    return
                }
                // The clickout id is used as the only bet id here.
                BannerType.OFFER_BET -> {
                    (bannerViewItem.dataObject as? Banner)?.clickout?.id?.let { betId ->
                        handleBetClick(Bet.from(betId), adapter, bannerViewItem.id)
                    }
                    return
                }
                // A boost builds one Bet from the whole Banner and opens the stake screen instead
                // of adding to the bet builder.
                BannerType.BOOST_BET -> {
                    (bannerViewItem.dataObject as? Banner)?.let { banner ->
                        showJalvedor(Bet.from(banner))
                    }
                    return
                }
                BannerType.SUB_EVENT -> {
                    // With betting disabled the banner is handled by its type below
                    if (!bettingDisabled) {
                        val categoryId = bannerViewItem.categoryGroupId ?: 0L
                        // Only the first sub-event id is used; missing ids default to 0, as does a
                        // missing category group.
                        val eventId = (bannerViewItem.dataObject as? Banner)?.menuIndexIds?.subEventIds?.firstOrNull() ?: 0L
                        // If createSubeventScreen returns null, nothing is shown, but the call
                        // still returns.
                        BookmakerLauncher.createSubeventScreen(categoryId, eventId,
                                TordetorApplication.getInstance().repositoryFactory)?.let { event ->
                            navigateTo(event)
                        }
                        return
                    }
                }
                BannerType.TERMS -> {
                    // A banner without terms does nothing; the activity is cast to MainActivity to
                    // show them.
                    bannerViewItem.bannerTerms?.let { terms ->
                        (activity as MainActivity).showTermsAndConditions(terms)
                    }
                    return
                }
                else -> return
            }
        }

        // Validate banner data
        val bannerData = bannerViewItem.dataObject as? Banner
        // A Banner with no clickout, or with a clickout id of 0, is ignored. A dataObject that is
        // not a Banner, such as a PromotedOffer, passes this check.
        if (bannerData != null && (bannerData.clickout == null || bannerData.clickout!!.id == 0L)) {
            return
        }

        // Each branch yields the event, or returns early when there is nothing to open.
        val navigationEvent: NavigationEvent? = when (bannerViewItem.type) {
            BetKind.BET, BetKind.BOOST -> {
                // With betting disabled, bet and boost banners, including SUB_EVENT banners that
                // reached here, do nothing.
                if (bettingDisabled) return
                val categoryId = bannerViewItem.categoryGroupId ?: 0L
                val eventId = (bannerViewItem.dataObject as? Banner)?.clickout?.id ?: 0L
                BookmakerLauncher.createSubeventScreen(categoryId, eventId,
                        TordetorApplication.getInstance().repositoryFactory)
            }
            // Accumulator and tip banners both open the tip screen for the clickout id.
            BetKind.ACCA, BetKind.TIP -> {
                val eventId = (bannerViewItem.dataObject as? Banner)?.clickout?.id ?: 0L
                NavigationEvent(TipFragment.tipDestination(eventId, "", 0), "Tips_And_Trends")
            }
            BetKind.PROMOTED -> {
                val offer = bannerViewItem.dataObject as? PromotedOffer
                // The promo event is tracked only when the offer has a title, but navigation
                // happens even when the cast gives a null offer.
                offer?.offerDisplayTitle?.let {
                    AnalyticsTracker.trackEvent(AnalyticsEvent(
                            "home_promo_event", it))
                }
                NavigationEvent(
                        PromotedOfferFragment.createDirections(offer, bannerViewItem.bookmakerCode),
                        "Offers_Page")
            }
            BetKind.OFFER -> {
                val banner = bannerData ?: return
                // Sign-up offers that have a clickout URL are tracked and opened in the web view;
                // every other offer opens the promotion banner screen by banner id.
                if (CampaignType.isSignUp(banner.offerType) && banner.isOfferBannerWithClickoutUrl()) {
                    val bookmakerCode = banner.bookmakerCode ?: ""
                    // A missing offer type is tracked as the SU campaign name.
                    val offerType = banner.offerType ?: CampaignType.SU.name
                    val offerTitle = banner.title
                    val indexOf = adapter.positionOfId(bannerViewItem.id)

                    // The category is lowercased with the default locale and its spaces are
                    // replaced, so "Horse Racing" is sent as "horse_racing".
                    JalvedorEventTracker.trackNewCustomersOffer(
                            bookmakerCode, categoryName.lowercase(Locale.getDefault()).replace(" ", "_"),
                            true, indexOf, offerTrackingLocation, offerTitle, offerType)

                    // A null clickoutUrl is passed as an empty string.
                    NavigationEvent(
                            WebFragment.createArgs(banner.title, banner.clickoutUrl ?: ""),
                            "Offers_Page")
                } else {
                    NavigationEvent(
                            PromotionBannerFragment.toBannerDirections(banner.id),
                            "Offers_Page")
                }
            }
        }

        navigationEvent?.let {
            navigateTo(it)
        }
    }

    /**
     * id is the banner item's id, used only to find its adapter row.
     */
    private fun handleBetClick(bet: Bet, adapter: BannerAdapter, id: Long) {
        // The add is tracked only when addBet reports success. The row is redrawn either way so it
        // reflects the current jalvedor.
        if (betSelectionUseCase.addBet(bet, activity::onBetsSelected)) {
            JalvedorEventTracker.trackBetAdded(bet, screenName, categoryName, null)
        }
        adapter.notifyItemChanged(adapter.positionOfId(id))
    }

    private fun showJalvedor(bet: Bet) {
        // Without a bookmaker code, the stake screen is not opened.
        val bookmakerCode = bet.bookmakerCode ?: return
        // This runs before bet.odds is read for the view model and the directions below.
        bet.updateOddsWithBetID()

        // The view model holds just this one bet. The odds format falls back to DECIMAL when the
        // bet builder has no state.
        val jalvedorViewModel = JalvedorViewModel(
                bookmakerCode, bookmakersUseCase::findBookmakerByCode,
                listOf(bet.betId),
                listOf(bet),
                null, null, bet.odds,
                betSelectionUseCase.getBetBuilderState() ?: OddsFormat.DECIMAL,
                null, null, appConfigUseCase.getSelections(), null)

        activity.navigateToDestination(
                JalvedorStakeFragment.createDirections(TordetorApplication.getInstance().repositoryFactory.jalvedorRepository, jalvedorViewModel,
                        bet.odds ?: ArrayList()),
                "Jalvedor_Stake")
    }

    private fun navigateTo(event: NavigationEvent) {
        // The event's analytics value is passed as navOptions.
        activity.navigateToDestination(event.direction, event.trackingName, navOptions = event.analytics)
    }
}
