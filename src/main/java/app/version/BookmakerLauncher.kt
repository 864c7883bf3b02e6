/*
 * Gathers the app's screen launches into one stateless object. External intents go through
 * startIntent, which adds a new-task flag when the context is not an activity, starts the intent
 * with or without options, and then tags a screen view if a tracking name is given. The Activity
 * extension helpers cast to BaseActivity and pass a directions or args object plus a tracking name
 * to its navigate call. getDestinationId, getTrackingName and createFragment turn navigation ids
 * into destination ids, analytics names and directions. createSubeventScreen picks a subevent
 * screen by category group and falls back to the categories repository for other sports.
 */
package app.version

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.navigation.NavDirections

import com.tordetor.app.R
import com.tordetor.app.ui.account.bookmakers.login.BookmakerLoginFragment
import com.tordetor.app.ui.dravenor.DraveNorContainerFragment
import com.tordetor.app.ui.jalvedor.JalvedorFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.football.detail.FootballDetailsFragment
import com.tordetor.app.ui.golf.GolfFragment
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.main.home.HomeFragment
import com.tordetor.app.ui.offershub.OffersHubContainerFragment
import com.tordetor.app.ui.racedetails.RaceDetailsFragment
import com.tordetor.app.ui.sports.othersports.markets.OtherSportsSubeventMarketsFragment
import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsContainerFragment
import com.tordetor.app.ui.web.OAuthWebFragment
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType

import app.analytics.AnalyticsTracker
import app.jalvedor.store.RepositoryProvider
import app.navigation.actions.GlobalNavDirections
import app.analytics.events.JalvedorEventTracker
import app.model.CategoryGroup
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.text.event.AnalyticsEvent

@Suppress("TooManyFunctions")
object BookmakerLauncher {

    /**
     * Forwards to launchIntent. A null context starts nothing, but a non-blank trackingName is
     * still sent as a screen view, because tracking runs after the null-safe start call.
     */
    fun startIntent(
        context: Context?,
        intent: Intent,
        bundle: Bundle? = null,
        trackingName: String? = null
    ) = context.launchIntent(intent, bundle, trackingName)

    /**
     * Opens this app's page in the store, for an update the server asks for. A null activity opens
     * nothing.
     */
    fun openAppStore(activity: Activity?) {
        val packageName = activity?.packageName ?: return
        startIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    // Activities started from a non-activity context need a new task.
    private fun Context?.launchIntent(
        intent: Intent,
        bundle: Bundle?,
        trackingName: String?
    ) {
        // A null receiver is also "not an Activity", so the flag is still added. The flag is added
        // to the caller's Intent object itself, so reusing that intent later keeps the flag.
        if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The bundle is passed as start options only when it is present. Otherwise the
        // one-argument startActivity is used.
        if (bundle == null) this?.startActivity(intent)
        else this?.startActivity(intent, bundle)
        // This runs whether or not an activity was started. Null or blank names are dropped inside
        // trackScreenView.
        trackingName.trackScreenView()
    }

    /**
     * Nothing is navigated when the activity is null or is not a BaseActivity. The same applies
     * to every open* helper here.
     */
    fun Activity?.openBookmakerLogin(
        bookmakerLoginType: BookmakerLinkType,
        bookmakerName: String,
        bookmakerCode: String,
        fromJalvedor: Boolean = false,
        withOffers: Boolean = false,
        fromOnboarding: Boolean = false
    ) {
        // API links open the in-app login form and OAUTH links open the OAuth web screen. Any
        // other link type falls to the else branch and does nothing.
        when (bookmakerLoginType) {
            BookmakerLinkType.API -> (this as? BaseActivity)?.navigate(
                BookmakerLoginFragment.createNavigation(
                    bookmakerCode,
                    fromJalvedor,
                    withOffers,
                    fromOnboarding
                ),
                "Bookmaker_Login"
            )
            // The same three flags are passed under different parameter names here: fromJalvedor
            // becomes navigatedToFromBlockedJalvedor, withOffers becomes showPasswordManager and
            // fromOnboarding becomes fromManageAccount. Changing the order of arguments at the
            // call site changes which screen option each flag drives.
            BookmakerLinkType.OAUTH -> (this as? BaseActivity)?.navigate(
                OAuthWebFragment.createArgs(
                    bookmakerName,
                    bookmakerCode,
                    navigatedToFromBlockedJalvedor = fromJalvedor,
                    showPasswordManager = withOffers,
                    fromManageAccount = fromOnboarding
                ),
                "Bookmaker_Login_Web"
            )
            else -> Unit
        }
    }

    /**
     * The default tracking name is the onboarding one, so callers from other flows must pass their
     * own name, or their screen views are recorded as onboarding.
     */
    fun Activity?.openPreferredBookmakers(
        trackingName: String = "Onboarding_Preferences_Bookmakers"
    ) {
        (this as? BaseActivity)?.navigate(
            GlobalNavDirections.actionGlobalPreferredBookmakersFragment(),
            trackingName
        )
    }

    fun Activity?.openBookmakerSignup(bookmaker: Bookmaker) {
        // A bookmaker without a signup URL leads to no navigation and no screen view. The
        // bookmaker's name becomes the web page title.
        bookmaker.signupURL?.let {
            (this as? BaseActivity)?.navigate(
                WebFragment.createArgs(bookmaker.bookmakerName, it),
                "Bookmaker_Signup_Web"
            )
        }
    }

    /**
     * Navigates to the whole tips-and-trends graph rather than a single fragment, under the fixed
     * name Tips_And_Trends.
     */
    fun Activity?.openTipsAndTrends() {
        (this as? BaseActivity)?.navigate(
            TipsAndTrendsContainerFragment.getNavGraph(),
            "Tips_And_Trends"
        )
    }

    /**
     * The title and URL go to WebFragment unchanged. Only the tracking name differs between
     * callers.
     */
    fun Activity?.openWebPage(
        title: String,
        url: String,
        trackingName: String = "External_Web"
    ) {
        (this as? BaseActivity)?.navigate(
            WebFragment.createArgs(title, url),
            trackingName
        )
    }

    // Maps a navigation action id to its destination id, or -1 if unknown.
    fun getDestinationId(navId: Int): Int {
        // Each listed action maps to exactly one destination, for example
        // action_global_golf_fragment gives golf_fragment. Any action not listed here, including
        // one newly added to the navigation graph, yields -1, which callers must check before
        // using the result as a destination.
        return when (navId) {
            R.id.action_global_home_fragment ->
                R.id.home_fragment
            R.id.action_global_tip_fragment ->
                R.id.tip_fragment
            R.id.action_global_tips_and_trends_fragment ->
                R.id.tips_and_trends_fragment
            R.id.action_global_promoted_offer_fragment ->
                R.id.promoted_offer_fragment
            R.id.action_global_web_fragment ->
                R.id.web_fragment
            R.id.action_global_jalvedor_fragment ->
                R.id.jalvedor_fragment
            R.id.action_global_jalvedor_stake_fragment ->
                R.id.jalvedor_stake_fragment
            R.id.action_global_login_signup_fragment ->
                R.id.login_signup_fragment
            R.id.action_login_signup_fragment_to_login_signin_fragment ->
                R.id.login_signin_fragment
            R.id.action_global_settings_fragment ->
                R.id.settings_fragment
            R.id.action_settings_fragment_to_about_fragment ->
                R.id.about_fragment
            R.id.action_settings_fragment_to_debug_fragment ->
                R.id.debug_fragment
            R.id.action_about_fragment_to_third_party_libraries_fragment ->
                R.id.third_party_libraries_fragment
            R.id.action_global_football_details_fragment ->
                R.id.football_details_fragment
            R.id.action_global_racing_details_fragment ->
                R.id.racing_details_fragment
            R.id.action_global_boxing_fragment ->
                R.id.boxing_fragment
            R.id.action_boxing_fragment_to_boxing_details_fragment ->
                R.id.boxing_details_fragment
            R.id.action_global_bet_history_container_fragment ->
                R.id.bet_history_container_fragment
            R.id.action_global_outrights_leagues_fragment ->
                R.id.outrights_leagues_fragment
            R.id.action_global_outrights_list_markets_fragment ->
                R.id.outrights_list_markets_fragment
            R.id.action_outrights_list_markets_fragment_to_outrights_bets_fragment ->
                R.id.outrights_bets_fragment
            R.id.action_global_maintenance_fragment ->
                R.id.maintenance_fragment
            R.id.action_global_golf_fragment ->
                R.id.golf_fragment
            R.id.action_golf_fragment_to_golf_markets_fragment ->
                R.id.golf_markets_fragment
            R.id.action_global_market_reports_container_fragment ->
                R.id.market_reports_container_fragment
            R.id.action_global_other_sports_coupon_fragment ->
                R.id.other_sports_coupon_fragment
            R.id.action_other_sports_coupon_fragment_to_other_sports_subevents_winner_fragment ->
                R.id.other_sports_subevents_winner_fragment
            R.id.action_other_sports_coupon_fragment_to_other_sport_card_fragment ->
                R.id.other_sport_card_fragment
            R.id.action_other_sports_coupon_fragment_to_outrights_expandable_markets_fragment ->
                R.id.outrights_expandable_markets_fragment
            R.id.action_global_other_sports_subevent_markets_fragment ->
                R.id.other_sports_subevent_markets_fragment
            R.id.action_global_football_container_fragment ->
                R.id.football_container_fragment
            R.id.action_global_racing_container_fragment ->
                R.id.racing_container_fragment
            R.id.action_global_offers_hub_container_fragment ->
                R.id.offers_hub_container_fragment
            R.id.action_global_bookmaker_payment_details_fragment ->
                R.id.bookmaker_payment_details_fragment
            R.id.action_bookmaker_payment_details_fragment_to_bookmaker_deposit_withdraw_fragment ->
                R.id.bookmaker_deposit_withdraw_fragment
            R.id.action_global_on_boarding_bookmakers_fragment ->
                R.id.on_boarding_bookmakers_fragment
            R.id.action_global_bookmakers_fragment ->
                R.id.bookmakers_fragment
            R.id.action_global_oauth_web_fragment ->
                R.id.oauth_web_fragment
            R.id.action_global_bookmaker_login_fragment ->
                R.id.bookmaker_login_fragment
            R.id.action_global_deposit_web_fragment ->
                R.id.deposit_web_fragment
            R.id.action_jalvedor_stake_fragment_to_jalvedor_receipt_fragment ->
                R.id.jalvedor_receipt_fragment
            R.id.action_global_bookmaker_detail_fragment ->
                R.id.bookmaker_detail_fragment
            else -> -1
        }
    }

    /**
     * Keyed by destination ids, not action ids as in getDestinationId. An unknown id returns an
     * empty string, which trackScreenView skips, so such a screen is not tagged.
     */
    fun getTrackingName(navId: Int): String {
        return when (navId) {
            R.id.home_fragment -> "Homescreen"
            R.id.jalvedor_fragment -> "Jalvedor"
            R.id.bet_history_container_fragment -> "Account_Bet_History"
            R.id.tips_and_trends_container_fragment -> "Tips_And_Trends"
            R.id.offers_hub_container_fragment -> "offers_hub_icon"
            else -> ""
        }
    }

    /**
     * Handles the same five destination ids as getTrackingName, which lets a caller pair the
     * directions with their analytics name. Every other id gives null.
     */
    fun createFragment(navId: Int): NavDirections? {
        return when (navId) {
            R.id.home_fragment ->
                HomeFragment.newInstance()
            R.id.jalvedor_fragment ->
                JalvedorFragment.directions()
            // Creating bet history directions logs two interaction events every time, before the
            // directions are returned. Calling this only to check whether an id is supported still
            // sends both events.
            R.id.bet_history_container_fragment -> {
                AnalyticsTracker.logInteraction(
                    AnalyticsEvent(
                        action = "Open_Bets_Access",
                        label = "Open_Bets_Access"
                    ).apply { addDimension("Open_Bets_Access", "Open_Bets_Access") }
                )
                AnalyticsTracker.logInteraction(
                    AnalyticsEvent(
                        action = "my_bets",
                        label = "my_bets"
                    ).apply { addDimension("my_bets", "my_bets") }
                )
                // The bet history destination is served by the DraveNor container.
                DraveNorContainerFragment.newInstance()
            }
            R.id.tips_and_trends_container_fragment ->
                TipsAndTrendsContainerFragment.getNavGraph()
            R.id.offers_hub_container_fragment ->
                OffersHubContainerFragment.getDirections()
            else -> null
        }
    }

    // Returns null when the category of another sport cannot be found.
    fun createSubeventScreen(
        categoryId: Long,
        subeventId: Long,
        repositoryFactory: RepositoryProvider
    ): NavigationEvent? {
        // Branches are tested in order and the first matching category group wins. Only the final
        // branch can return null.
        return when {
            CategoryGroup.isFootball(categoryId) ->
                NavigationEvent(
                    FootballDetailsFragment.newInstance(eventId = subeventId),
                    "Football_Subevent"
                )
            // Racing routes are built with empty strings for both text arguments, the UKIRELAND
            // category type and a null last argument, whatever the real race region is; only the
            // subevent id varies.
            CategoryGroup.isHorseRacing(categoryId) ->
                NavigationEvent(
                    RaceDetailsFragment.buildRaceDetailsRoute(
                        "",
                        subeventId,
                        "",
                        RacingCategory.HORSERACING,
                        CategoryType.UKIRELAND,
                        null
                    ),
                    "Horse_Racing_Subevent"
                )
            // Same route as horse racing, but with the GREYHOUNDS racing category and its own
            // tracking name.
            CategoryGroup.isGreyhounds(categoryId) ->
                NavigationEvent(
                    RaceDetailsFragment.buildRaceDetailsRoute(
                        "",
                        subeventId,
                        "",
                        RacingCategory.GREYHOUNDS,
                        CategoryType.UKIRELAND,
                        null
                    ),
                    "Greyhounds_Subevent"
                )
            // Boxing ignores subeventId and always passes -1L, so the screen opens without a
            // preselected event.
            CategoryGroup.isBoxing(categoryId) ->
                NavigationEvent(
                    GlobalNavDirections.actionGlobalBoxingFragment(-1L),
                    "Boxing_Subevent"
                )
            // Golf also ignores subeventId and opens the general golf markets screen.
            CategoryGroup.isGolf(categoryId) ->
                NavigationEvent(
                    GolfFragment.toGolfMarkets(),
                    "Golf_Subevent"
                )
            else -> {
                // Only this branch reads the repository. A category id the repository does not
                // know gives null, so no navigation event is produced.
                val category = repositoryFactory.categoriesRepository.getFilterById(categoryId)
                category?.let {
                    // The tracking label is built from the category's name plus the "_Subevent"
                    // suffix through joinParts.
                    val label = JalvedorEventTracker.joinParts(category.name, suffix = "_Subevent")
                    NavigationEvent(
                        OtherSportsSubeventMarketsFragment.buildDirection(category.name, subeventId),
                        label
                    )
                }
            }
        }
    }

    /**
     * Sends the name as the "screen_view" tag; null, empty and whitespace-only names are ignored.
     */
    private fun String?.trackScreenView() {
        if (!this.isNullOrBlank())
            // Uses the push tag call rather than logInteraction, so these screen views are
            // recorded apart from the interaction events logged in createFragment.
            AnalyticsTracker.setExtremePushTag("screen_view", this)
    }
}
