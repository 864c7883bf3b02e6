/*
 * Builds named analytics events for bet slip, offer, banner, app update and deep link actions, and
 * hands each one to AnalyticsTracker. Bookie login is also reported through AdjustTracker. Each
 * method creates an AnalyticsEvent from an action name and a label, attaches dimensions with
 * addDimension inside apply, and logs it in a single call. No state is kept between calls, and
 * several methods send nothing when their bookie code is null. The companion's private helpers
 * turn offers hub sections and campaign types into the text values that the offer and banner
 * methods send, and sendOfferEvent assembles the offer dimensions they share.
 */
package app.analytics.events

import app.analytics.AdjustTracker
import app.analytics.AnalyticsTracker
import app.analytics.OffersHubBetAddedEvent
import app.analytics.OffersHubEvent
import app.analytics.ScreenEvent
import app.banner.BetKind
import app.banner.CampaignType
import app.categories.Category
import app.model.OddsFormat
import app.text.event.AnalyticsEvent
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.offershub.OffersHubSection
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import java.util.Locale

/**
 * Has no fields, so any instance works the same. The instance methods and the companion methods
 * differ only in how they are called.
 */
class JalvedorEventTracker {

    /**
     * Logs accept_changes_button with the bookie code as its label, and logs nothing when
     * bookieCode is null. Its dimensions match trackPlaceBetButton, so both events carry the same
     * fields.
     */
    fun trackAcceptChanges(betTypeInformation: BetTypeInformation, isBookieLoggedIn: Boolean) {
        betTypeInformation.bookieCode?.let { bookieCode ->
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("accept_changes_button", bookieCode).apply {
                    addDimension("isBookieLoggedIn", isBookieLoggedIn.toString())
                    addDimension("betType", betTypeInformation.betType)
                    // A null betCount is sent as the text null, because Kotlin's nullable toString
                    // turns it into that text rather than dropping the dimension.
                    addDimension("betCount", betTypeInformation.betCount.toString())
                    addDimension("betStake", betTypeInformation.betStake)
                    addDimension("categoryGroupName", betTypeInformation.categoryGroupName)
                }
            )
        }
    }

    /**
     * The label is the fixed text jalvedor, so the selection count travels only as a dimension.
     */
    fun trackAddMoreSelections(numberOfSelections: Int) {
        AnalyticsTracker.logInteraction(
            AnalyticsEvent("add_more_selections", "jalvedor").apply {
                addDimension("numberOfSelectionsDimension", numberOfSelections.toString())
            }
        )
    }

    /**
     * The market name is the label. The bookie code is read through the bet's bookmaker and is
     * null when the bet has none; that null is passed to addDimension as it is.
     */
    fun trackBetClicked(bet: Bet, sport: String) {
        AnalyticsTracker.logInteraction(
            AnalyticsEvent("bet_clicked", bet.marketName).apply {
                addDimension("bookieCode", bet.bookmaker?.bookmakerCode)
                addDimension("betSport", sport)
            })
    }

    /**
     * Logs bet_placed only when the bookie code is present. Unlike the button events, it carries
     * no login state.
     */
    fun trackBetPlaced(betTypeInformation: BetTypeInformation) {
        betTypeInformation.bookieCode?.let { bookieCode ->
            val betPlacedEvent = AnalyticsEvent("bet_placed", bookieCode).apply {
                addDimension("betType", betTypeInformation.betType)
                addDimension("betStake", betTypeInformation.betStake)
                addDimension("betCount", betTypeInformation.betCount.toString())
                addDimension("categoryGroupName", betTypeInformation.categoryGroupName)
            }
            AnalyticsTracker.logInteraction(betPlacedEvent)
        }
    }

    /**
     * The action and label are fixed, so one boost selection is told apart from another only by
     * the bookie code and sport dimensions.
     */
    fun trackBoostSelected(bet: Bet, sport: String) {
        AnalyticsTracker.logInteraction(
            AnalyticsEvent(
                "sports_boosts_screen",
                "boost_selected"
            ).apply {
                addDimension("bookieCode", bet.bookmaker?.bookmakerCode)
                addDimension("betSport", sport)
            })
    }

    /**
     * Sends an empty label and no dimensions, so only the action itself is recorded.
     */
    fun trackClearJalvedor() {
        AnalyticsTracker.logInteraction(AnalyticsEvent("clear_jalvedor", ""))
    }

    /**
     * Has the same shape as trackClearJalvedor: an empty label and no dimensions.
     */
    fun trackDeleteBet() {
        AnalyticsTracker.logInteraction(AnalyticsEvent("delete_bet", ""))
    }

    fun trackErrorLoad(
        bookieCode: String?,
        title: String,
        errorCode: String,
        message: String?,
        category: String?,
        errorBetType: String
    ) {
        // The title becomes the label, and errorBookie repeats the bookie code. A null bookieCode
        // drops the whole event, even when the other arguments are set.
        bookieCode?.let {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("error_load", title).apply {
                    addDimension("errorCode", errorCode)
                    addDimension("message", message)
                    addDimension("errorBookie", bookieCode)
                    addDimension("errorSport", category)
                    addDimension("errorBetType", errorBetType)
                })
        }
    }

    /**
     * The label is true or false, taken from showMultiples, so the toggle's new state is the label
     * and the screen goes in a dimension.
     */
    fun trackShowMultiplesToggle(bookieCode: String?, showMultiples: Boolean, screenName: String) {
        bookieCode?.let {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "show_multiples_toggle",
                    showMultiples.toString()
                ).apply {
                    addDimension("bookieCode", bookieCode)
                    addDimension("screen", screenName)
                })
        }
    }

    /**
     * Unlike the present and view events, clickout sends the bookie code only as the label and
     * adds no bookieCode dimension.
     */
    fun trackOfferClickoutJalvedor(bookieCode: String?) {
        bookieCode?.let {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "offer_clickout_jalvedor",
                    it
                )
            )
        }
    }

    /**
     * Sends the bookie code twice, as the label and as the bookieCode dimension. A null code logs
     * nothing.
     */
    fun trackOfferPresentJalvedor(bookieCode: String?) {
        bookieCode?.let {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "offer_present_jalvedor",
                    it
                ).apply { addDimension("bookieCode", bookieCode) })
        }
    }

    /**
     * Takes a non-null code, so this event is logged on every call.
     */
    fun trackOfferViewJalvedor(bookieCode: String) {
        AnalyticsTracker.logInteraction(
            AnalyticsEvent(
                "offer_view_jalvedor",
                bookieCode
            ).apply { addDimension("bookieCode", bookieCode) })
    }

    /**
     * Has the same dimensions as trackAcceptChanges under a different action name. A null bookie
     * code skips logging.
     */
    fun trackPlaceBetButton(betTypeInformation: BetTypeInformation, isBookieLoggedIn: Boolean) {
        betTypeInformation.bookieCode?.let { bookieCode ->
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("place_bet_button", bookieCode).apply {
                    addDimension("isBookieLoggedIn", isBookieLoggedIn.toString())
                    addDimension("betType", betTypeInformation.betType)
                    addDimension("betCount", betTypeInformation.betCount.toString())
                    addDimension("betStake", betTypeInformation.betStake)
                    addDimension("categoryGroupName", betTypeInformation.categoryGroupName)
                }
            )
        }
    }

    /**
     * Uses the fixed label jalvedor with no dimensions; trackReuseSelections has the same shape.
     */
    fun trackReorderJalvedor() {
        AnalyticsTracker.logInteraction(
            AnalyticsEvent(
                "reorder_jalvedor",
                "jalvedor"
            )
        )
    }

    fun trackReuseSelections() {
        AnalyticsTracker.logInteraction(
            AnalyticsEvent(
                "reuse_selections",
                "jalvedor"
            )
        )
    }

    fun trackScreenView(trackingName: String) {
        // A blank name such as "" or "   " sets no tag. The value goes through setExtremePushTag
        // under the key screen_view, not through logScreenView as trackAppUpdateScreen does.
        if (trackingName.isNotBlank()) {
            AnalyticsTracker.setExtremePushTag(
                "screen_view",
                trackingName
            )
        }
    }

    /**
     * As with trackShowMultiplesToggle, the new toggle state is the label, and a null bookie code
     * logs nothing.
     */
    fun trackShowSelectionsToggle(bookieCode: String?, showSelections: Boolean, screenName: String) {
        bookieCode?.let {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "show_selections_toggle",
                    showSelections.toString()
                ).apply {
                    addDimension("bookieCode", bookieCode)
                    addDimension("screen", screenName)
                })
        }
    }

    /**
     * The label is the single or multiple choice as true or false. It has no screen dimension,
     * unlike the other toggles.
     */
    fun trackSingleBetToggle(bookieCode: String?, isSingle: Boolean) {
        bookieCode?.let {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "single_bet_toggle",
                    isSingle.toString()
                ).apply {
                    addDimension("bookieCode", bookieCode)
                })
        }
    }

    /**
     * The bookie code is the label and the screen name is a dimension. A null code logs nothing.
     */
    fun trackStakeSelected(bookieCode: String?, screenName: String) {
        bookieCode?.let {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "stake_selected",
                    bookieCode
                ).apply { addDimension("screen", screenName) })
        }
    }

    fun trackManualBookieLogin(bookieCode: String?) {
        // Returns before any tracker call when the code is null, so none of the five reports below
        // is sent when the code is missing.
        if (bookieCode == null) return
        // The Adjust event is sent first, ahead of the AnalyticsTracker calls.
        AdjustTracker.trackEvent(app.analytics.AnalyticsEvent.bookieLogin)
        AnalyticsTracker.logInteraction(
            AnalyticsEvent("manual_bookie_log_in", bookieCode).apply {
                addDimension("bookieCode", bookieCode)
            }
        )
        // Counts a manual login as a registration for this bookie, in addition to the interaction
        // logged above.
        AnalyticsTracker.logRegistration(bookieCode)
        // The Extreme Push event and the Extreme Push tag both use the key bookmaker_login with
        // the bookie code as the value.
        AnalyticsTracker.logExtremePushEvent(
            "bookmaker_login", bookieCode
        )
        AnalyticsTracker.setExtremePushTag(
            "bookmaker_login", bookieCode
        )
    }

    /**
     * The version number is both the label and the updateVersion dimension. trackSkipUpdate builds
     * the same shape under skip_update, so the two events can be compared by updateType.
     */
    fun trackUpdateNow(updateType: String, updatedVersion: Int) {
        AnalyticsTracker.logInteraction(AnalyticsEvent("update_now",
            updatedVersion.toString()).apply {
            addDimension("updateVersion", updatedVersion.toString())
            addDimension("updateType", updateType)
        })
    }

    /**
     * Logged as a screen view rather than an interaction. The ScreenEvent gets null as its second
     * argument and a single parameter, updateVersion.
     */
    fun trackAppUpdateScreen(updatedVersion: Int){
        AnalyticsTracker.logScreenView(
            ScreenEvent(
                "App_Update_Screen",
                null,
                mapOf(
                    "updateVersion" to updatedVersion.toString()
                )
            )
        )
    }

    fun trackSkipUpdate(updateType: String, updatedVersion: Int) {
        AnalyticsTracker.logInteraction(
            AnalyticsEvent(
                "skip_update",
                updatedVersion.toString()
            ).apply {
                addDimension("updateVersion", updatedVersion.toString())
                addDimension("updateType", updateType)
            }
        )
    }

    companion object {

        // Replaces spaces in value with the delimiter and adds the optional prefix and suffix around it.
        fun joinParts(
            value: String?,
            prefix: String? = null,
            suffix: String? = null,
            delimiter: String = "_"
        ): String {
            // Null, empty or whitespace-only values return "" before the prefix and suffix are
            // looked at, so joinParts(null, "a", "b") gives "".
            if (value.isNullOrBlank()) return ""

            // Only the space character is replaced; tabs and other whitespace stay. For example,
            // value "Premier League" with prefix "football" and suffix "odds" gives
            // "football_Premier_League_odds".
            var result = value.replace(" ", delimiter)
            // A blank prefix or suffix is skipped together with its delimiter, so the result never
            // starts or ends with a stray delimiter.
            if (!prefix.isNullOrBlank()) result = "$prefix$delimiter$result"
            if (!suffix.isNullOrBlank()) result += "$delimiter$suffix"
            return result
        }

        /**
         * Only the two customer campaign types get their own event names. Every other CampaignType
         * falls back to offer_click.
         */
        private fun getOfferEventName(offerType: CampaignType): String = when (offerType) {
            CampaignType.NEW_CUSTOMERS -> "new_customers_offer"
            CampaignType.ALL_CUSTOMERS -> "all_customers_offer"
            else -> "offer_click"
        }

        /**
         * The when has no else branch, so adding an OffersHubSection constant stops compilation
         * until that constant is mapped here and in isBannerOffer. TOP_OFFERS_GRID maps to an
         * empty location.
         */
        private fun getOfferLocationName(offersHubSection: OffersHubSection): String =
            when (offersHubSection) {
                OffersHubSection.HOT_OFFERS -> "offerhub_list"
                OffersHubSection.BANNER -> "offerhub_featured"
                OffersHubSection.TOP_OFFERS_CAROUSEL -> "offerhub"
                OffersHubSection.TOP_OFFERS_GRID -> ""
                OffersHubSection.BOOSTS_AND_RABS -> "offerhub_boosts"
                OffersHubSection.SIGN_UP_OFFERS -> "offerhub_signup"
                OffersHubSection.RECOMMENDED_OFFERS -> "offerhub_recommended"
                OffersHubSection.MY_OFFERS -> "offerhub_myoffers"
            }

        /**
         * Adds the category first and the banner marker last, so the banner marker ends up
         * outermost. For example, isBanner true with category football and location offerhub gives
         * banner_football_offerhub. With the empty TOP_OFFERS_GRID location and category football,
         * the result is football_.
         */
        private fun buildOfferPosition(isBanner: Boolean, categoryGroupName: String?, offerLocation: String): String {
            var position = offerLocation

            // The check is isNullOrEmpty, not isNullOrBlank, so a whitespace-only category is
            // still added as a prefix.
            if (!categoryGroupName.isNullOrEmpty()) {
                position = "${categoryGroupName}_$position"
            }

            if (isBanner) {
                position = "banner_$position"
            }

            return position
        }

        /**
         * Only BANNER and TOP_OFFERS_CAROUSEL count as banners. The list is exhaustive, so any new
         * section must be classified here before the code compiles.
         */
        private fun isBannerOffer(offersHubSection: OffersHubSection): Boolean = when (offersHubSection) {
            OffersHubSection.BANNER, OffersHubSection.TOP_OFFERS_CAROUSEL -> true
            OffersHubSection.TOP_OFFERS_GRID, OffersHubSection.HOT_OFFERS, OffersHubSection.BOOSTS_AND_RABS,
            OffersHubSection.SIGN_UP_OFFERS, OffersHubSection.RECOMMENDED_OFFERS, OffersHubSection.MY_OFFERS -> false
        }

        /**
         * Shared by trackJalvedorSignup and trackPromotionSignup, which differ only in the origin
         * dimension.
         */
        private fun trackBookieSignup(origin: String, bookieCode: String) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("bookie_signup", bookieCode).apply {
                    addDimension("origin", origin)
                })
        }

        /**
         * Called only from trackBetAdded, and only for REQUESTED_BETS markets.
         */
        private fun trackRequestedBetAdded(bet: Bet, betSport: String) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("requested_bet_added", bet.marketName).apply {
                    addDimension("betSport", betSport)
                })
        }

        private fun sendOfferEvent(eventName: String,
                                   bookieCode: String?,
                                   categoryGroupName: String?,
                                   isBanner: Boolean,
                                   offerIndex: Int?,
                                   offerLocation: String,
                                   offerName: String?,
                                   offerType: String) {
            // offerPosition is derived from the same isBanner, categoryGroupName and offerLocation
            // values that are also sent on their own. The raw values and their combined form
            // therefore arrive in one event.
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(eventName, bookieCode).apply {
                    addDimension("bookieCode", bookieCode)
                    addDimension("categoryGroupName", categoryGroupName)
                    addDimension("isBanner", isBanner.toString())
                    // A null offerIndex is sent as the text null, through Kotlin's nullable
                    // toString.
                    addDimension("offerIndex", offerIndex.toString())
                    addDimension("offerName", offerName)
                    // offerType is lowercased with the default locale; on an English locale, for
                    // example, NEW_CUSTOMERS becomes new_customers.
                    addDimension("offerType", offerType.lowercase(Locale.getDefault()))
                    addDimension("offerLocation", offerLocation)
                    addDimension("offerPosition", buildOfferPosition(isBanner, categoryGroupName, offerLocation))
                })
        }

        fun trackBetAddedBanner(betAddedEvent: OffersHubBetAddedEvent) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("bet_added_banner", betAddedEvent.index).apply {
                    addDimension("index", betAddedEvent.index)
                    addDimension("betSport", betAddedEvent.categoryName)
                    addDimension("contentType", betAddedEvent.bannerType)
                    addDimension("clickText", betAddedEvent.title)
                    addDimension("subeventName", betAddedEvent.subtitle2)
                    // Splitting on a space always yields at least one element, so getOrNull(0) is
                    // null only when subtitle2 is null. For example, "Arsenal v Chelsea" gives the
                    // eventName Arsenal, while the full text goes to subeventName.
                    betAddedEvent.subtitle2?.split(" ")?.getOrNull(0)?.let {
                        addDimension("eventName", it.trim())
                    }
                    // Unlike trackBannerBetAdded, this version adds offerLocation, derived from
                    // the offers hub section.
                    addDimension("offerLocation", getOfferLocationName(betAddedEvent.section))
                })
        }

        fun trackBannerBetAdded(banner: BannerViewItem, category: Category?, index: Int) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("bet_added_banner", index.toString()).apply {
                    addDimension("index", index.toString())
                    addDimension("betSport", category?.name)
                    addDimension("contentType", banner.type.name)
                    addDimension("clickText", banner.title)
                    addDimension("subeventName", banner.subtitle2)
                    // subtitle1 is read as comma-separated text. For example, "Match Result,
                    // Arsenal" gives marketName Match Result and teamName Arsenal. With no comma
                    // only marketName is added, and any parts after the second are ignored.
                    banner.subtitle1?.split(",")?.let { split ->
                        split.getOrNull(0)?.let { addDimension("marketName", it.trim()) }
                        split.getOrNull(1)?.let { addDimension("teamName", it.trim()) }
                    }
                    banner.subtitle2?.split(" ")?.getOrNull(0)?.let {
                        addDimension("eventName", it.trim())
                    }
                })
        }

        /**
         * The label and the bookieCode dimension both hold the banner's bookmaker code, and
         * screenName is sent as screenGroup.
         */
        fun trackBannerClick(banner: BannerViewItem, index: Int, screenName: String) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "banner_click",
                    banner.bookmakerCode
                ).apply {
                    addDimension("bookieCode", banner.bookmakerCode)
                    addDimension("contentType", banner.type.name)
                    addDimension("index", index.toString())
                    addDimension("clickText", banner.title)
                    addDimension("screenGroup", screenName)
                })
        }

        /**
         * The market name is both the label and the betMarket dimension, and location is sent as
         * betAddLocation.
         */
        fun trackBetAdded(bet: Bet, location: String, sport: String, marketType: MarketType?) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("bet_added", bet.marketName).apply {
                    addDimension("betMarket", bet.marketName)
                    addDimension("eventName", bet.eventName)
                    addDimension("subeventName", bet.subeventName)
                    addDimension("betAddLocation", location)
                    addDimension("betSport", sport)
                })
            // Only REQUESTED_BETS markets add a second "requested_bet_added" event after "bet_added". A
            // null or other market type logs just the one event.
            marketType?.let {
                when (marketType) {
                    MarketType.REQUESTED_BETS -> trackRequestedBetAdded(bet, sport)
                    else -> Unit
                }
            }
        }

        fun trackJalvedorSignup(bookmakerCode: String) {
            trackBookieSignup("jalvedor", bookmakerCode)
        }

        /**
         * The raw deep link text is the label, so each distinct link shows up as its own label;
         * trackDynamicDeeplinkOpened does the same.
         */
        fun trackDynamicDeeplinkError(deepLink: String) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "dynamic_deeplink_error",
                    deepLink
                )
            )
        }

        fun trackDynamicDeeplinkOpened(deepLink: String) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "dynamic_deeplink_opened",
                    deepLink
                )
            )
        }

        /**
         * A null variant is logged with the label Undefined instead of being skipped;
         * trackSportPreferenceCluster handles null the same way.
         */
        fun trackHomepageVariant(mHomepageVariant: String?) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("HomepageVariant", mHomepageVariant ?: "Undefined")
            )
        }

        /**
         * Always uses the name new_customers_offer, whatever offerType holds. trackOffersHubEvent,
         * by contrast, takes the name from the campaign type.
         */
        fun trackNewCustomersOffer(bookmakerCode: String,
                                   categoryGroupName: String?,
                                   isBanner: Boolean,
                                   offerIndex: Int?,
                                   offerLocation: String,
                                   offerName: String?,
                                   offerType: String) {
            sendOfferEvent(
                "new_customers_offer",
                bookmakerCode,
                categoryGroupName,
                isBanner,
                offerIndex,
                offerLocation,
                offerName,
                offerType
            )
        }

        /**
         * The format's name is the label and also both the key and the value of one dimension, so
         * each format gets a dimension named after itself.
         */
        fun trackOddsFormat(oddsFormat: OddsFormat) {
            AnalyticsTracker.logInteraction(AnalyticsEvent(
                "odds_format",
                oddsFormat.name
            ).apply { addDimension(oddsFormat.name, oddsFormat.name) })
        }

        /**
         * Takes every offer value from the event: the name from the campaign type, the banner flag
         * and location from the section, and offerType from the enum name, which sendOfferEvent
         * then lowercases. For example, ALL_CUSTOMERS in BANNER with category football gives
         * all_customers_offer, isBanner true and offerPosition banner_football_offerhub_featured.
         */
        fun trackOffersHubEvent(offersHubEvent: OffersHubEvent) {
            val eventName = getOfferEventName(offersHubEvent.offerType)
            sendOfferEvent(
                eventName,
                offersHubEvent.bookmakerCode,
                offersHubEvent.categoryGroupName,
                isBannerOffer(offersHubEvent.section),
                offersHubEvent.offerIndex,
                getOfferLocationName(offersHubEvent.section),
                offersHubEvent.offerName,
                offersHubEvent.offerType.name
            )
        }

        /**
         * Uses the same banner_click name as trackBannerClick but adds offerLocation and no
         * screenGroup, so the dimension set tells the two sources apart.
         */
        fun trackOfferBannerClick(bannerType: BetKind, bookieCode: String?, clickText: String?, index: Int, offerLocation: OffersHubSection) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("banner_click", bookieCode).apply {
                    addDimension("bookieCode", bookieCode)
                    addDimension("contentType", bannerType.name)
                    addDimension("index", index.toString())
                    addDimension("clickText", clickText)
                    addDimension("offerLocation", getOfferLocationName(offerLocation))
                })
        }

        fun trackViewOffersBookieClick(bookmakerCode: String) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent("view_offers_bookie_click", bookmakerCode)
            )
        }

        /**
         * The category name is both the label and the categoryGroupName dimension, and it may be
         * null.
         */
        fun trackBoostRabsClick(categoryName: String?) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "boost_rabs_click",
                    categoryName
                ).apply { addDimension("categoryGroupName", categoryName) })
        }

        /**
         * The same event as trackJalvedorSignup, with origin set to promotion.
         */
        fun trackPromotionSignup(bookmakerCode: String) {
            trackBookieSignup("promotion", bookmakerCode)
        }

        fun trackSportPreferenceCluster(sportPreferenceCluster: String?) {
            AnalyticsTracker.logInteraction(
                AnalyticsEvent(
                    "sport_preference_cluster",
                    sportPreferenceCluster ?: "Undefined"
                )
            )
        }
    }

    /**
     * Carries the bet slip values that the place bet, accept changes and bet placed events share.
     * A null bookieCode makes all three log nothing, and betCount is sent through toString.
     */
    class BetTypeInformation(
        val bookieCode: String?,
        val betType: String,
        val betStake: String?,
        val betCount: Int?,
        val categoryGroupName: String?
    )
}
