/*
 * Builds the NavDirections values for the app's global navigation actions, each pairing an action
 * id from R.id with a set of arguments. Functions for destinations that take no arguments return
 * ActionOnlyNavDirections with only the id. The others build a private data class that implements
 * NavDirections and holds the arguments as properties. That class writes them into a fresh Bundle
 * under fixed string keys each time getArguments is called. The receiving destination reads those
 * keys back, so each key name and value type here must match what that destination expects.
 */
package app.navigation.actions

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tordetor.app.R
import com.tordetor.domain.model.promo.PromotedOffer
import java.io.Serializable

/**
 * Suppresses Android lint's RestrictedApi check for the whole class; each getArguments override
 * repeats the same annotation.
 */
@SuppressLint("RestrictedApi")
class GlobalNavDirections {
    /**
     * All builders live in the companion, so callers use GlobalNavDirections.actionGlobalX(...)
     * without an instance; the nested data classes are private, so outside this class these
     * functions are the only way to obtain them.
     */
    companion object {
        /**
         * ActionOnlyNavDirections carries just the action id and an empty argument Bundle.
         */
        fun actionGlobalOffersHubContainerFragment() =
            ActionOnlyNavDirections(R.id.action_global_offers_hub_container_fragment)

        /**
         * A null categoryName is still written, via putString, so the key is present in the Bundle
         * with a null value rather than absent.
         */
        fun actionGlobalOtherSportsSubeventMarketsFragment(
            subEventId: Long,
            categoryName: String?
        ): NavDirections = ActionGlobalOtherSportsSubeventMarketsFragment(subEventId, categoryName)

        /**
         * Arguments are passed on by position, and cardId, marketId and subeventId are all Long.
         * Reordering them at a call site or here still compiles but sends ids under the wrong
         * keys.
         */
        fun actionGlobalOtherSportsCouponFragment(
            categoryId: Long,
            title: String,
            hasPriority: Boolean,
            cardId: Long,
            pagerIndex: Int,
            marketId: Long,
            subeventId: Long
        ): NavDirections = ActionGlobalOtherSportsCouponFragment(
            categoryId,
            title,
            hasPriority,
            cardId,
            pagerIndex,
            marketId,
            subeventId
        )

        /**
         * Despite the function's name, this uses R.id.action_global_bet_history_container_fragment
         * and carries no arguments.
         */
        fun actionGlobalDraveNorContainerFragment() =
            ActionOnlyNavDirections(R.id.action_global_bet_history_container_fragment)

        /**
         * The three values end up under the keys "tipId", "tipArticleName" and "carouselPosition"
         * in the data class's Bundle.
         */
        fun actionGlobalTipFragment(
            tipId: Long,
            tipArticleName: String,
            carouselPosition: Int
        ): NavDirections = ActionGlobalTipFragment(tipId, tipArticleName, carouselPosition)

        /**
         * eventName and subEventName may be null; raceType and raceCategoryType must be non-null
         * strings. eventDate is passed on as a Long, unchanged.
         */
        fun actionGlobalRaceDetailsFragment(
            subEventId: Long,
            eventName: String?,
            subEventName: String?,
            raceType: String,
            raceCategoryType: String,
            eventDate: Long
        ): NavDirections = ActionGlobalRaceDetailsFragment(
            subEventId,
            eventName,
            subEventName,
            raceType,
            raceCategoryType,
            eventDate
        )

        /**
         * Both counts are required here and go into the Bundle as Ints under "validBets" and
         * "invalidBets".
         */
        fun actionGlobalJalvedorFragment(
            validBets: Int,
            invalidBets: Int
        ): NavDirections = ActionGlobalJalvedorFragment(validBets, invalidBets)

        /**
         * boostOdds is nullable; when it is null, the Bundle's "boostOdds" key holds null.
         */
        fun actionGlobalJalvedorStakeFragment(
            isOffersExpanded: Boolean,
            boostOdds: String?
        ): NavDirections = ActionGlobalJalvedorStakeFragment(isOffersExpanded, boostOdds)

        /**
         * The code goes into the Bundle under the key "bookmakerCode", not "bookieCode" as in
         * other builders, so the destination must read that exact name.
         */
        fun actionGlobalBookmakerManageDetailsFragment(
            bookmakerCode: String
        ): NavDirections = ActionGlobalBookmakerManageDetailsFragment(bookmakerCode)

        /**
         * Same two flags and keys as actionGlobalBookmakersFragmentWithoutAnim; only the action id
         * differs, so the destination receives identical arguments whichever builder is used.
         */
        fun actionGlobalBookmakersFragment(
            navigatedToFromBlockedJalvedor: Boolean,
            hamburgerMenu: Boolean
        ): NavDirections = ActionGlobalBookmakersFragment(
            navigatedToFromBlockedJalvedor,
            hamburgerMenu
        )

        /**
         * action is an Int passed through unchanged under the key "action".
         */
        fun actionGlobalBookmakerPaymentDetailsFragment(
            bookieCode: String,
            action: Int
        ): NavDirections = ActionGlobalBookmakerPaymentDetailsFragment(bookieCode, action)

        /**
         * Counterpart of actionGlobalBookmakersFragment that uses
         * R.id.action_global_bookmakers_fragment_without_anim instead.
         */
        fun actionGlobalBookmakersFragmentWithoutAnim(
            navigatedToFromBlockedJalvedor: Boolean,
            hamburgerMenu: Boolean
        ): NavDirections = ActionGlobalBookmakersFragmentWithoutAnim(
            navigatedToFromBlockedJalvedor,
            hamburgerMenu
        )

        /**
         * hamburgerMenu defaults to false here, so callers may omit it; the WithoutAnimation
         * variant below requires it explicitly.
         */
        fun actionGlobalBookmakerDetailFragment(
            bookie: String,
            hamburgerMenu: Boolean = false
        ): NavDirections = ActionGlobalBookmakerDetailFragment(bookie, hamburgerMenu)

        /**
         * Writes the same "bookie" and "hamburgerMenu" keys as actionGlobalBookmakerDetailFragment
         * under a different action id.
         */
        fun actionGlobalBookmakerDetailFragmentWithoutAnimation(
            bookie: String,
            hamburgerMenu: Boolean
        ): NavDirections = ActionGlobalBookmakerDetailFragmentWithoutAnimation(bookie, hamburgerMenu)

        fun actionGlobalBlockedJalvedorFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_blocked_jalvedor_fragment)

        /**
         * The three trailing Booleans are positional and all the same type, so swapping two of
         * them compiles but flips their meaning at the destination.
         */
        fun actionGlobalOauthWebFragment(
            bookieName: String,
            bookieCode: String,
            navigatedToFromBlockedJalvedor: Boolean,
            showPasswordManager: Boolean,
            fromManageAccount: Boolean
        ): NavDirections = ActionGlobalOauthWebFragment(
            bookieName,
            bookieCode,
            navigatedToFromBlockedJalvedor,
            showPasswordManager,
            fromManageAccount
        )

        /**
         * Shares the three Boolean flags with actionGlobalOauthWebFragment, but the bookmaker goes
         * under the key "bookie" instead of "bookieName"/"bookieCode".
         */
        fun actionGlobalBookmakerLoginFragment(
            bookie: String,
            navigatedToFromBlockedJalvedor: Boolean,
            showPasswordManager: Boolean,
            fromManageAccount: Boolean
        ): NavDirections = ActionGlobalBookmakerLoginFragment(
            bookie,
            navigatedToFromBlockedJalvedor,
            showPasswordManager,
            fromManageAccount
        )

        /**
         * bookieCode is nullable and is written even when null; the flag goes under
         * "navigatedToFromBlockedJalvedor".
         */
        fun actionGlobalBookmakerLoggedOutFragment(
            bookieCode: String?,
            navigatedToFromBlockedJalvedor: Boolean
        ): NavDirections = ActionGlobalBookmakerLoggedOutFragment(bookieCode, navigatedToFromBlockedJalvedor)

        fun actionGlobalPreferredBookmakersFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_preferred_bookmakers_fragment)

        /**
         * loadingText is an Int stored with putInt, while title and url are strings.
         */
        fun actionGlobalWebFragment(
            title: String,
            url: String,
            loadingText: Int
        ): NavDirections = ActionGlobalWebFragment(title, url, loadingText)

        /**
         * The withdraw flag goes into the Bundle under the key "withdraw", alongside title and
         * bookieCode.
         */
        fun actionGlobalDepositWebFragment(
            title: String,
            bookieCode: String,
            withdraw: Boolean
        ): NavDirections = ActionGlobalDepositWebFragment(title, bookieCode, withdraw)

        /**
         * promotedOffer may be null. The data class's getArguments checks whether PromotedOffer is
         * Parcelable or Serializable, and throws if it is neither. That failure appears when the
         * arguments are read, not when this function returns.
         */
        fun actionGlobalPromotedOfferFragment(
            promotedOffer: PromotedOffer?,
            bookieCode: String?,
            hamburgerMenu: Boolean = false
        ): NavDirections = ActionGlobalPromotedOfferFragment(
            promotedOffer,
            bookieCode,
            hamburgerMenu
        )

        /**
         * Both strings are non-null and are written under the keys "title" and "body".
         */
        fun actionGlobalPoliciesWebFragment(
            title: String,
            body: String
        ): NavDirections = ActionGlobalPoliciesWebFragment(title, body)

        fun actionGlobalPoliciesFromSettingsFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_policies_from_settings_fragment)

        fun actionGlobalTipsAndTrendsContainerFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_tips_and_trends_container_fragment)

        fun actionGlobalTipsterDetailFragment(
            tipsterId: Long,
            tipsterName: String?
        ): NavDirections = ActionGlobalTipsterDetailFragment(tipsterId, tipsterName)

        /** The deep links open the offers hub and a tipster under these names. */
        fun offersHub() = actionGlobalOffersHubContainerFragment()

        /**
         * Delegates to actionGlobalTipsterDetailFragment; data class equality means its result
         * equals a direct call with the same arguments.
         */
        fun tipster(tipsterId: Long, tipsterName: String?) = actionGlobalTipsterDetailFragment(tipsterId, tipsterName)

        fun actionGlobalSettingsFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_settings_fragment)

        /**
         * Writes the id under "subEventId" with a capital E, unlike the football container's
         * "subeventId".
         */
        fun actionGlobalFootballDetailsFragment(
            subEventId: Long
        ): NavDirections = ActionGlobalFootballDetailsFragment(subEventId)

        /**
         * pagerIndex is an Int and the three ids are Longs. The data class has defaults, but this
         * function always passes all four values.
         */
        fun actionGlobalFootballContainerFragment(
            pagerIndex: Int,
            cardId: Long,
            subeventId: Long,
            marketId: Long
        ): NavDirections = ActionGlobalFootballContainerFragment(
            pagerIndex,
            cardId,
            subeventId,
            marketId
        )

        /**
         * categoryId comes first here, unlike the football container, where pagerIndex leads.
         */
        fun actionGlobalInPlaySportContainerFragment(
            categoryId: Long,
            pagerIndex: Int,
            cardId: Long,
            subeventId: Long
        ): NavDirections = ActionGlobalInPlaySportContainerFragment(
            categoryId,
            pagerIndex,
            cardId,
            subeventId
        )

        /**
         * Only preSelectedFilter is nullable; the tab is an Int and the two preselected ids are
         * Longs.
         */
        fun actionGlobalRacingContainerFragment(
            raceTypeName: String,
            preSelectedTab: Int,
            preSelectedCardId: Long,
            preSelectedSubeventId: Long,
            preSelectedFilter: String?
        ): NavDirections = ActionGlobalRacingContainerFragment(
            raceTypeName,
            preSelectedTab,
            preSelectedCardId,
            preSelectedSubeventId,
            preSelectedFilter
        )

        /**
         * Defaults: isOnboarding false, shouldWaitForFirebaseConfig true, isWelcomeBack false. The
         * order of the last two parameters is the reverse of actionGlobalLoginSigninFragment, so
         * positional calls cannot be copied between the two.
         */
        fun actionGlobalLoginSignupFragment(
            isOnboarding: Boolean = false,
            shouldWaitForFirebaseConfig: Boolean = true,
            isWelcomeBack: Boolean = false
        ): NavDirections = ActionGlobalLoginSignupFragment(
            isOnboarding,
            shouldWaitForFirebaseConfig,
            isWelcomeBack
        )
        /**
         * isWelcomeBack is required here, although the data class would default it to false.
         */
        fun actionGlobalOnboardingGetStartedFragment(
            isWelcomeBack: Boolean
        ): NavDirections = ActionGlobalOnboardingGetStartedFragment(isWelcomeBack)

        fun actionGlobalOnBoardingBookmakersFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_on_boarding_bookmakers_fragment)

        fun actionGlobalHomeFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_home_fragment)

        /**
         * Parameter order here is isOnboarding, isWelcomeBack, shouldWaitForFirebaseConfig; use
         * named arguments to avoid mixing them up with the signup builder.
         */
        fun actionGlobalLoginSigninFragment(
            isOnboarding: Boolean = false,
            isWelcomeBack: Boolean = false,
            shouldWaitForFirebaseConfig: Boolean = true
        ): NavDirections = ActionGlobalLoginSigninFragment(
            isOnboarding,
            isWelcomeBack,
            shouldWaitForFirebaseConfig
        )

        /**
         * date and selectedBetId are Longs; the three trailing strings are all non-null and are
         * written under their own parameter names.
         */
        fun actionGlobalMarketReportsContainerFragment(
            date: Long,
            selectedBetId: Long,
            marketReportName: String,
            raceCategoryType: String,
            marketReportsEntryPoint: String
        ): NavDirections = ActionGlobalMarketReportsContainerFragment(
            date,
            selectedBetId,
            marketReportName,
            raceCategoryType,
            marketReportsEntryPoint
        )

        /**
         * countryId is written under the key "countryId" and title under "title".
         */
        fun actionGlobalOutrightsLeaguesFragment(
            countryId: Long, title: String
        ): NavDirections = ActionGlobalOutrightsLeaguesFragment(
            countryId, title
        )

        /**
         * isOtherSports sits between a String and an Int, so a mistaken argument order here fails
         * to compile rather than passing silently.
         */
        fun actionGlobalOutrightsListMarketsFragment(
            cardId: Long,
            title: String,
            isOtherSports: Boolean,
            pagerIndex: Int,
            marketId: Long
        ): NavDirections = ActionGlobalOutrightsListMarketsFragment(
            cardId,
            title,
            isOtherSports,
            pagerIndex,
            marketId
        )

        /**
         * The action id used by this builder's data class is written in mixed case:
         * action_global_outrights_special_marketFragment.
         */
        fun actionGlobalOutrightsSpecialMarketFragment(
            title: String,
            marketId: Long
        ): NavDirections = ActionGlobalOutrightsSpecialMarketFragment(title, marketId)

        fun actionGlobalPromotionBannerFragment(
            bannerId: Long
        ): NavDirections = ActionGlobalPromotionBannerFragment(bannerId)

        fun actionGlobalMaintenanceFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_maintenance_fragment)

        /**
         * The id is written under "subeventId" in lowercase, while
         * actionGlobalBoxingDetailsFragment uses "subEventId". Bundle keys are case-sensitive, so
         * each destination must read its own spelling.
         */
        fun actionGlobalBoxingFragment(
            subeventId: Long
        ): NavDirections = ActionGlobalBoxingFragment(subeventId)

        /**
         * Both ids are required here, so the data class's -1 defaults are not reached through this
         * function.
         */
        fun actionGlobalGolfFragment(
            cardId: Long,
            marketId: Long
        ): NavDirections = ActionGlobalGolfFragment(cardId, marketId)

        /**
         * marketTypeIds goes into the Bundle with putLongArray under "marketTypeIds".
         */
        fun actionGlobalOutrightsSpecialsFragment(
            title: String, cardId: Long, marketTypeIds: LongArray
        ): NavDirections = ActionGlobalOutrightsSpecialsFragment(title, cardId, marketTypeIds)

        fun actionGlobalBoxingDetailsFragment(
            subEventId: Long
        ): NavDirections = ActionGlobalBoxingDetailsFragment(subEventId)

        fun actionGlobalResponsibleGamblingFragment(
        ) = ActionOnlyNavDirections(R.id.action_global_responsible_gambling_fragment)

    }

    /**
     * Each private data class below follows one pattern: getActionId returns a fixed R.id action,
     * and getArguments builds a new Bundle from the properties on every call.
     */
    private data class ActionGlobalOtherSportsSubeventMarketsFragment(
        val subEventId: Long,
        val categoryName: String?
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_other_sports_subevent_markets_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // Inside apply, the receiver is the Bundle, so the label
            // this@ActionGlobalOtherSportsSubeventMarketsFragment makes it explicit that the value
            // is read from the data class.
            putLong("subEventId", this@ActionGlobalOtherSportsSubeventMarketsFragment.subEventId)
            // Bundle.putString accepts null, so a null categoryName is stored as a present key
            // with a null value.
            putString("categoryName", this@ActionGlobalOtherSportsSubeventMarketsFragment.categoryName)
        }
    }

    /**
     * Holds the seven coupon arguments in the same order as the companion builder passes them.
     */
    private data class ActionGlobalOtherSportsCouponFragment(
        val categoryId: Long,
        val title: String,
        val hasPriority: Boolean,
        val cardId: Long,
        val pagerIndex: Int,
        val marketId: Long,
        val subeventId: Long
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_other_sports_coupon_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // The keys mix casing: "categoryId" and "cardId" here, "subeventId" with a lowercase e
            // below.
            putLong("categoryId", this@ActionGlobalOtherSportsCouponFragment.categoryId)
            putString("title", this@ActionGlobalOtherSportsCouponFragment.title)
            putBoolean("hasPriority", this@ActionGlobalOtherSportsCouponFragment.hasPriority)
            putLong("cardId", this@ActionGlobalOtherSportsCouponFragment.cardId)
            putInt("pagerIndex", this@ActionGlobalOtherSportsCouponFragment.pagerIndex)
            putLong("marketId", this@ActionGlobalOtherSportsCouponFragment.marketId)
            putLong("subeventId", this@ActionGlobalOtherSportsCouponFragment.subeventId)
        }
    }

    private data class ActionGlobalTipFragment(
        val tipId: Long,
        val tipArticleName: String,
        val carouselPosition: Int
    ) : NavDirections {
        /**
         * The tip destination is reached through R.id.action_global_tip_fragment.
         */
        override fun getActionId() = R.id.action_global_tip_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putLong("tipId", this@ActionGlobalTipFragment.tipId)
            putString("tipArticleName", this@ActionGlobalTipFragment.tipArticleName)
            putInt("carouselPosition", this@ActionGlobalTipFragment.carouselPosition)
        }
    }

    /**
     * The trailing comma after eventDate is allowed Kotlin syntax and has no effect.
     */
    private data class ActionGlobalRaceDetailsFragment(
        val subEventId: Long,
        val eventName: String?,
        val subEventName: String?,
        val raceType: String,
        val raceCategoryType: String,
        val eventDate: Long,
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_race_details_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // This class writes "subEventId" with a capital E, unlike the coupon and container
            // classes.
            putLong("subEventId", this@ActionGlobalRaceDetailsFragment.subEventId)
            putString("eventName", this@ActionGlobalRaceDetailsFragment.eventName)
            putString("subEventName", this@ActionGlobalRaceDetailsFragment.subEventName)
            putString("raceType", this@ActionGlobalRaceDetailsFragment.raceType)
            putString("raceCategoryType", this@ActionGlobalRaceDetailsFragment.raceCategoryType)
            putLong("eventDate", this@ActionGlobalRaceDetailsFragment.eventDate)
        }
    }

    private data class ActionGlobalOutrightsSpecialMarketFragment(
        val title: String,
        val marketId: Long
    ) : NavDirections {
        /**
         * The action id returned here is spelled with a mixed-case suffix, marketFragment; the
         * reference must match that spelling exactly.
         */
        override fun getActionId() = R.id.action_global_outrights_special_marketFragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("title", this@ActionGlobalOutrightsSpecialMarketFragment.title)
            putLong("marketId", this@ActionGlobalOutrightsSpecialMarketFragment.marketId)
        }
    }

    private data class ActionGlobalOutrightsListMarketsFragment(
        val cardId: Long,
        val title: String,
        val isOtherSports: Boolean,
        val pagerIndex: Int,
        val marketId: Long,
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_outrights_list_markets_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // Writes five values: two Longs, a String, a Boolean and an Int. The Boolean
            // isOtherSports is put with putBoolean, so it must be read back as a Boolean.
            putLong("cardId", this@ActionGlobalOutrightsListMarketsFragment.cardId)
            putString("title", this@ActionGlobalOutrightsListMarketsFragment.title)
            putBoolean("isOtherSports", this@ActionGlobalOutrightsListMarketsFragment.isOtherSports)
            putInt("pagerIndex", this@ActionGlobalOutrightsListMarketsFragment.pagerIndex)
            putLong("marketId", this@ActionGlobalOutrightsListMarketsFragment.marketId)
        }
    }

    private data class ActionGlobalOutrightsLeaguesFragment(
        val countryId: Long,
        val title: String
    ) : NavDirections {
        /**
         * Returns the outrights leagues action id; the arguments below are countryId as a Long and
         * title as a String.
         */
        override fun getActionId() = R.id.action_global_outrights_leagues_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putLong("countryId", this@ActionGlobalOutrightsLeaguesFragment.countryId)
            putString("title", this@ActionGlobalOutrightsLeaguesFragment.title)
        }
    }

    private data class ActionGlobalMarketReportsContainerFragment(
        val date: Long,
        val selectedBetId: Long,
        val marketReportName: String,
        val raceCategoryType: String,
        val marketReportsEntryPoint: String
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_market_reports_container_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // The date is written as a Long without conversion.
            putLong("date", this@ActionGlobalMarketReportsContainerFragment.date)
            putLong("selectedBetId", this@ActionGlobalMarketReportsContainerFragment.selectedBetId)
            putString(
                "marketReportName",
                this@ActionGlobalMarketReportsContainerFragment.marketReportName
            )
            putString(
                "raceCategoryType",
                this@ActionGlobalMarketReportsContainerFragment.raceCategoryType
            )
            putString(
                "marketReportsEntryPoint",
                this@ActionGlobalMarketReportsContainerFragment.marketReportsEntryPoint
            )
        }
    }

    /**
     * Carries the bookmaker under "bookie" together with three Boolean flags.
     */
    private data class ActionGlobalBookmakerLoginFragment(
        val bookie: String,
        val navigatedToFromBlockedJalvedor: Boolean,
        val showPasswordManager: Boolean,
        val fromManageAccount: Boolean,
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_bookmaker_login_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("bookie", this@ActionGlobalBookmakerLoginFragment.bookie)
            putBoolean(
                "navigatedToFromBlockedJalvedor",
                this@ActionGlobalBookmakerLoginFragment.navigatedToFromBlockedJalvedor
            )
            putBoolean(
                "showPasswordManager",
                this@ActionGlobalBookmakerLoginFragment.showPasswordManager
            )
            // fromManageAccount is written on a single line here, while the other two flags are
            // split over several lines; the keys are plain string literals either way.
            putBoolean("fromManageAccount", this@ActionGlobalBookmakerLoginFragment.fromManageAccount)
        }
    }

    private data class ActionGlobalOauthWebFragment(
        val bookieName: String,
        val bookieCode: String,
        val navigatedToFromBlockedJalvedor: Boolean,
        val showPasswordManager: Boolean,
        val fromManageAccount: Boolean
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_oauth_web_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // bookieName and bookieCode are both non-null Strings written under separate keys.
            putString("bookieName", this@ActionGlobalOauthWebFragment.bookieName)
            putString("bookieCode", this@ActionGlobalOauthWebFragment.bookieCode)
            putBoolean(
                "navigatedToFromBlockedJalvedor",
                this@ActionGlobalOauthWebFragment.navigatedToFromBlockedJalvedor
            )
            putBoolean("showPasswordManager", this@ActionGlobalOauthWebFragment.showPasswordManager)
            putBoolean("fromManageAccount", this@ActionGlobalOauthWebFragment.fromManageAccount)
        }
    }

    /**
     * The defaults mirror the companion builder's defaults, so omitting an argument gives the same
     * value whichever path constructs it.
     */
    private data class ActionGlobalLoginSignupFragment(
        val isOnboarding: Boolean = false,
        val shouldWaitForFirebaseConfig: Boolean = true,
        val isWelcomeBack: Boolean = false
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_login_signup_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // Writes the three flags in declaration order; the order of puts does not affect how
            // the destination reads them by key.
            putBoolean("isOnboarding", this@ActionGlobalLoginSignupFragment.isOnboarding)
            putBoolean(
                "shouldWaitForFirebaseConfig",
                this@ActionGlobalLoginSignupFragment.shouldWaitForFirebaseConfig
            )
            putBoolean("isWelcomeBack", this@ActionGlobalLoginSignupFragment.isWelcomeBack)
        }
    }

    /**
     * A single flag with a default of false; the companion builder always passes it.
     */
    private data class ActionGlobalOnboardingGetStartedFragment(
        val isWelcomeBack: Boolean = false,
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_onboarding_get_started_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putBoolean("isWelcomeBack", this@ActionGlobalOnboardingGetStartedFragment.isWelcomeBack)
        }
    }

    /**
     * Property order is isOnboarding, isWelcomeBack, shouldWaitForFirebaseConfig, which differs
     * from the signup class, so positional construction must follow this order.
     */
    private data class ActionGlobalLoginSigninFragment(
        val isOnboarding: Boolean = false,
        val isWelcomeBack: Boolean = false,
        val shouldWaitForFirebaseConfig: Boolean = true,
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_login_signin_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putBoolean("isOnboarding", this@ActionGlobalLoginSigninFragment.isOnboarding)
            putBoolean("isWelcomeBack", this@ActionGlobalLoginSigninFragment.isWelcomeBack)
            putBoolean(
                "shouldWaitForFirebaseConfig",
                this@ActionGlobalLoginSigninFragment.shouldWaitForFirebaseConfig
            )
        }
    }

    /**
     * Defaults are -1 for each id and 0 for pagerIndex; they apply only when a constructor
     * argument is omitted.
     */
    private data class ActionGlobalInPlaySportContainerFragment(
        val categoryId: Long = -1,
        val pagerIndex: Int = 0,
        val cardId: Long = -1,
        val subeventId: Long = -1
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_in_play_sport_container_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putLong("categoryId", this@ActionGlobalInPlaySportContainerFragment.categoryId)
            putInt("pagerIndex", this@ActionGlobalInPlaySportContainerFragment.pagerIndex)
            putLong("cardId", this@ActionGlobalInPlaySportContainerFragment.cardId)
            putLong("subeventId", this@ActionGlobalInPlaySportContainerFragment.subeventId)
        }
    }

    /**
     * The trailing comma after preSelectedFilter is allowed Kotlin syntax and has no effect.
     */
    private data class ActionGlobalRacingContainerFragment(
        val raceTypeName: String,
        val preSelectedTab: Int,
        val preSelectedCardId: Long,
        val preSelectedSubeventId: Long,
        val preSelectedFilter: String?,
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_racing_container_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("raceTypeName", this@ActionGlobalRacingContainerFragment.raceTypeName)
            putInt("preSelectedTab", this@ActionGlobalRacingContainerFragment.preSelectedTab)
            putLong("preSelectedCardId", this@ActionGlobalRacingContainerFragment.preSelectedCardId)
            putLong(
                "preSelectedSubeventId",
                this@ActionGlobalRacingContainerFragment.preSelectedSubeventId
            )
            // preSelectedFilter is the only value that can be null; putString stores the null
            // under its key.
            putString("preSelectedFilter", this@ActionGlobalRacingContainerFragment.preSelectedFilter)
        }
    }

    /**
     * Same -1 id defaults and 0 pagerIndex default as the in-play class, plus a marketId.
     */
    private data class ActionGlobalFootballContainerFragment(
        val pagerIndex: Int = 0,
        val cardId: Long = -1,
        val subeventId: Long = -1,
        val marketId: Long = -1
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_football_container_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putInt("pagerIndex", this@ActionGlobalFootballContainerFragment.pagerIndex)
            putLong("cardId", this@ActionGlobalFootballContainerFragment.cardId)
            putLong("subeventId", this@ActionGlobalFootballContainerFragment.subeventId)
            putLong("marketId", this@ActionGlobalFootballContainerFragment.marketId)
        }
    }

    /**
     * One Long argument, written under "subEventId".
     */
    private data class ActionGlobalFootballDetailsFragment(
        val subEventId: Long
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_football_details_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putLong("subEventId", this@ActionGlobalFootballDetailsFragment.subEventId)
        }
    }

    /**
     * tipsterName may be null; tipsterId is a Long.
     */
    private data class ActionGlobalTipsterDetailFragment(
        val tipsterId: Long,
        val tipsterName: String?
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_tipster_detail_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putLong("tipsterId", this@ActionGlobalTipsterDetailFragment.tipsterId)
            putString("tipsterName", this@ActionGlobalTipsterDetailFragment.tipsterName)
        }
    }

    /**
     * Unlike the other classes, one property is a domain object, so getArguments must choose how
     * to store it in the Bundle.
     */
    private data class ActionGlobalPromotedOfferFragment(
        val promotedOffer: PromotedOffer?,
        val bookieCode: String?,
        val hamburgerMenu: Boolean
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_promoted_offer_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // The check runs by reflection on the PromotedOffer class each time getArguments is
            // called. The Parcelable check comes first, so if the type implements both interfaces
            // it is stored as Parcelable.
            if (Parcelable::class.java.isAssignableFrom(PromotedOffer::class.java)) {
                // A null promotedOffer is passed straight to putParcelable, so the key ends up
                // present with a null value.
                putParcelable("promotedOffer", this@ActionGlobalPromotedOfferFragment.promotedOffer)
            } else if (Serializable::class.java.isAssignableFrom(PromotedOffer::class.java)) {
                // The safe-typed cast to Serializable? lets a null promotedOffer pass through
                // without throwing.
                putSerializable("promotedOffer", this@ActionGlobalPromotedOfferFragment.promotedOffer as Serializable?)
            } else {
                // Reached only when PromotedOffer implements neither interface. The exception then
                // escapes from getArguments, so the destination is never reached.
                throw UnsupportedOperationException("${PromotedOffer::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            // bookieCode and hamburgerMenu are written only after promotedOffer has been stored.
            putString("bookieCode", this@ActionGlobalPromotedOfferFragment.bookieCode)
            putBoolean("hamburgerMenu", this@ActionGlobalPromotedOfferFragment.hamburgerMenu)
        }
    }

    /**
     * Holds a non-null title and body for the policies web destination.
     */
    private data class ActionGlobalPoliciesWebFragment(
        val title: String,
        val body: String
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_policies_web_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("title", this@ActionGlobalPoliciesWebFragment.title)
            putString("body", this@ActionGlobalPoliciesWebFragment.body)
        }
    }

    /**
     * loadingText is an Int, unlike the two String properties.
     */
    private data class ActionGlobalWebFragment(
        val title: String,
        val url: String,
        val loadingText: Int
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_web_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("title", this@ActionGlobalWebFragment.title)
            putString("url", this@ActionGlobalWebFragment.url)
            putInt("loadingText", this@ActionGlobalWebFragment.loadingText)
        }
    }

    /**
     * The withdraw flag is stored as a Boolean next to two Strings.
     */
    private data class ActionGlobalDepositWebFragment(
        val title: String,
        val bookieCode: String,
        val withdraw: Boolean
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_deposit_web_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("title", this@ActionGlobalDepositWebFragment.title)
            putString("bookieCode", this@ActionGlobalDepositWebFragment.bookieCode)
            putBoolean("withdraw", this@ActionGlobalDepositWebFragment.withdraw)
        }
    }

    /**
     * The bookieCode String and the action Int are written under their own names.
     */
    private data class ActionGlobalBookmakerPaymentDetailsFragment(
        val bookieCode: String,
        val action: Int
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_bookmaker_payment_details_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("bookieCode", this@ActionGlobalBookmakerPaymentDetailsFragment.bookieCode)
            putInt("action", this@ActionGlobalBookmakerPaymentDetailsFragment.action)
        }
    }

    /**
     * Both flags default to false and are written under the same keys as the WithoutAnim class.
     */
    private data class ActionGlobalBookmakersFragment(
        val navigatedToFromBlockedJalvedor: Boolean = false,
        val hamburgerMenu: Boolean = false
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_bookmakers_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putBoolean(
                "navigatedToFromBlockedJalvedor",
                this@ActionGlobalBookmakersFragment.navigatedToFromBlockedJalvedor
            )
            putBoolean(
                "hamburgerMenu",
                this@ActionGlobalBookmakersFragment.hamburgerMenu
            )
        }
    }

    /**
     * Identical arguments to ActionGlobalBookmakersFragment; only getActionId differs.
     */
    private data class ActionGlobalBookmakersFragmentWithoutAnim(
        val navigatedToFromBlockedJalvedor: Boolean = false,
        val hamburgerMenu: Boolean = false
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_bookmakers_fragment_without_anim

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putBoolean(
                "navigatedToFromBlockedJalvedor",
                this@ActionGlobalBookmakersFragmentWithoutAnim.navigatedToFromBlockedJalvedor
            )
            putBoolean(
                "hamburgerMenu",
                this@ActionGlobalBookmakersFragmentWithoutAnim.hamburgerMenu
            )
        }
    }

    /**
     * hamburgerMenu has no default in this class; the default of false exists only on the
     * companion builder.
     */
    private data class ActionGlobalBookmakerDetailFragment(
        val bookie: String,
        val hamburgerMenu: Boolean
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_bookmaker_detail_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("bookie", this@ActionGlobalBookmakerDetailFragment.bookie)
            putBoolean("hamburgerMenu", this@ActionGlobalBookmakerDetailFragment.hamburgerMenu)
        }
    }

    /**
     * Same keys as ActionGlobalBookmakerDetailFragment under a separate action id.
     */
    private data class ActionGlobalBookmakerDetailFragmentWithoutAnimation(
        val bookie: String,
        val hamburgerMenu: Boolean
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_bookmaker_detail_fragment_without_animation

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("bookie", this@ActionGlobalBookmakerDetailFragmentWithoutAnimation.bookie)
            putBoolean(
                "hamburgerMenu",
                this@ActionGlobalBookmakerDetailFragmentWithoutAnimation.hamburgerMenu
            )
        }
    }

    /**
     * boostOdds is nullable; isOffersExpanded is always written.
     */
    private data class ActionGlobalJalvedorStakeFragment(
        val isOffersExpanded: Boolean,
        val boostOdds: String?
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_jalvedor_stake_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putBoolean("isOffersExpanded", this@ActionGlobalJalvedorStakeFragment.isOffersExpanded)
            putString("boostOdds", this@ActionGlobalJalvedorStakeFragment.boostOdds)
        }
    }

    /**
     * Both counts default to 0 and are written with putInt.
     */
    private data class ActionGlobalJalvedorFragment(
        val validBets: Int = 0,
        val invalidBets: Int = 0
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_jalvedor_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putInt("validBets", this@ActionGlobalJalvedorFragment.validBets)
            putInt("invalidBets", this@ActionGlobalJalvedorFragment.invalidBets)
        }
    }

    /**
     * Because marketTypeIds is a LongArray, the data class's generated equals and hashCode use the
     * array's identity, not its contents. Two instances with equal-content arrays therefore
     * compare unequal.
     */
    private data class ActionGlobalOutrightsSpecialsFragment(
        val title: String,
        val cardId: Long,
        val marketTypeIds: LongArray
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_outrights_specials_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("title", this@ActionGlobalOutrightsSpecialsFragment.title)
            putLong("cardId", this@ActionGlobalOutrightsSpecialsFragment.cardId)
            // putLongArray stores the array under "marketTypeIds"; the destination has to read it
            // back with getLongArray.
            putLongArray("marketTypeIds", this@ActionGlobalOutrightsSpecialsFragment.marketTypeIds)
        }
    }

    /**
     * One Long banner id, written under "bannerId".
     */
    private data class ActionGlobalPromotionBannerFragment(
        val bannerId: Long
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_promotion_banner_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putLong("bannerId", this@ActionGlobalPromotionBannerFragment.bannerId)
        }
    }

    /**
     * Writes the code under "bookmakerCode", the only class here that uses that key.
     */
    private data class ActionGlobalBookmakerManageDetailsFragment(
        val bookmakerCode: String,
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_bookmaker_manage_details_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("bookmakerCode",this@ActionGlobalBookmakerManageDetailsFragment.bookmakerCode)
        }
    }

    /**
     * bookieCode is nullable and is written under "bookieCode" even when null.
     */
    private data class ActionGlobalBookmakerLoggedOutFragment(
        val bookieCode: String?,
        val navigatedToFromBlockedJalvedor: Boolean,
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_bookmaker_logged_out_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putString("bookieCode",this@ActionGlobalBookmakerLoggedOutFragment.bookieCode)
            putBoolean("navigatedToFromBlockedJalvedor",this@ActionGlobalBookmakerLoggedOutFragment.navigatedToFromBlockedJalvedor)
        }
    }

    /**
     * Uses the key "subEventId" with a capital E, unlike ActionGlobalBoxingFragment.
     */
    private data class ActionGlobalBoxingDetailsFragment(
        val subEventId: Long
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_boxing_details_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putLong("subEventId", this@ActionGlobalBoxingDetailsFragment.subEventId)
        }
    }

    /**
     * Both ids default to -1 when omitted at construction.
     */
    private data class ActionGlobalGolfFragment(
        val cardId: Long = -1,
        val marketId: Long = -1
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_golf_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            putLong("cardId", this@ActionGlobalGolfFragment.cardId)
            putLong("marketId", this@ActionGlobalGolfFragment.marketId)
        }
    }

    /**
     * subeventId defaults to -1 when omitted at construction.
     */
    private data class ActionGlobalBoxingFragment(
        val subeventId: Long = -1
    ) : NavDirections {
        override fun getActionId() = R.id.action_global_boxing_fragment

        @SuppressLint("RestrictedApi")
        override fun getArguments() = Bundle().apply {
            // The lowercase-e key "subeventId" must match what the boxing destination reads.
            putLong("subeventId", this@ActionGlobalBoxingFragment.subeventId)
        }
    }
}
