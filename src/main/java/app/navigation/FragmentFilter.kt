/*
 * Decides which navigation destinations count as tracked by checking a fixed set of fragment ids
 * from the generated resource class. Any id not in that set passes.
 */
package app.navigation

import com.tordetor.app.R

/**
 * Tells whether a fragment destination is outside the excluded list below
 */
object FragmentFilter {

    /**
     * Ids come from R, so removing or renaming a destination in the navigation resources stops
     * compilation here until its entry is updated. Each lookup is a linear scan of this list.
     */
    private val blacklistedIds = listOf<Int>(
        R.id.jalvedor_fragment,
        R.id.settings_fragment,
        R.id.debug_fragment,
        R.id.about_fragment,
        R.id.third_party_libraries_fragment,
        R.id.web_fragment,
        R.id.login_signup_fragment,
        R.id.on_boarding_bookmakers_fragment,
        R.id.bookmaker_detail_fragment,
        R.id.bookmaker_deposit_withdraw_fragment,
        R.id.deposit_web_fragment,
        R.id.bookmaker_payment_details_fragment,
        R.id.promoted_offer_fragment,
        R.id.jalvedor_stake_fragment,
        R.id.bookmaker_login_fragment,
        R.id.oauth_web_fragment,
        R.id.jalvedor_receipt_fragment,
        R.id.bookmakers_fragment,
        R.id.blocked_jalvedor_fragment,
        R.id.login_signin_fragment,
        R.id.promotion_banner_fragment,
        R.id.bookmaker_manage_details_fragment,
        R.id.bookmaker_logged_out_fragment,
        R.id.football_details_player_stats_fragment,
        R.id.onboarding_get_started_fragment,
        R.id.onboarding_preferences_container_fragment,
        R.id.onboarding_bookmakers_login_fragment,
        R.id.preferred_bookmakers_fragment,
        R.id.policies_web_fragment,
        R.id.policies_from_settings_fragment
    )

    /**
     * Returns true for every id outside the list, including ids unknown to navigation. A new
     * destination is therefore tracked unless it is added above.
     */
    fun isTrackedFragment(id: Int): Boolean = id !in blacklistedIds
}
