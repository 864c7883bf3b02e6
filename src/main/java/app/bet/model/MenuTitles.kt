/*
 * Supplies localized titles for navigation tabs, account items and sport categories by reading
 * string resources through the injected provider. Every property is a getter with no backing
 * field, so each read queries the provider again and returns whatever it yields at that moment;
 * nothing is cached between reads.
 */
package app.bet.model

import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider

/**
 * Holds only the resource provider; the class keeps no other state.
 */
class MenuTitles(private val resourceUtils: AndroidResourceProvider) {
    /**
     * Titles for top-level tabs and account actions; login and logout are separate properties, so
     * callers choose which one to show.
     */
    val home get() = resourceUtils.getString(R.string.main_tab_title_home)
    val jalvedor get() = resourceUtils.getString(R.string.main_tab_title_jalvedor)
    /**
     * The My Bets title reads the bet history menu resource rather than a tab title resource.
     */
    val myBets get() = resourceUtils.getString(R.string.main_top_menu_bet_history)
    val settings get() = resourceUtils.getString(R.string.account_settings_title)
    val inbox get() = resourceUtils.getString(R.string.inbox_title)
    val login get() = resourceUtils.getString(R.string.login_signup_login)
    val logout get() = resourceUtils.getString(R.string.login_signup_logout)

    /**
     * Sport category names, each mapped to one string resource; adding a sport means adding both a
     * resource and a getter here.
     */
    val football get() = resourceUtils.getString(R.string.category_name_football)
    val tennis get() = resourceUtils.getString(R.string.category_name_tennis)
    val cricket get() = resourceUtils.getString(R.string.category_name_cricket)
    val horseRacing get() = resourceUtils.getString(R.string.category_name_horse_racing)
    val darts get() = resourceUtils.getString(R.string.category_name_darts)
    val rugbyUnion get() = resourceUtils.getString(R.string.category_name_rugby_union)
    val rugbyLeague get() = resourceUtils.getString(R.string.category_name_rugby_league)
    val boxing get() = resourceUtils.getString(R.string.category_name_boxing)
    val greyhounds get() = resourceUtils.getString(R.string.category_name_greyhounds)
    val baseball get() = resourceUtils.getString(R.string.category_name_baseball)
    val basketball get() = resourceUtils.getString(R.string.category_name_basketball)
    val americanFootball get() = resourceUtils.getString(R.string.category_name_american_football)
    val special get() = resourceUtils.getString(R.string.category_name_special)
    val politics get() = resourceUtils.getString(R.string.category_name_politics)
    val tv get() = resourceUtils.getString(R.string.category_name_tv)
    val UFC_MMA get() = resourceUtils.getString(R.string.category_name_ufc_mma)
    val cycling get() = resourceUtils.getString(R.string.category_name_cycling)
    val golf get() = resourceUtils.getString(R.string.category_name_golf)
    val motorsport get() = resourceUtils.getString(R.string.category_name_motorsport)
    val snooker get() = resourceUtils.getString(R.string.category_name_snooker)
}
