/*
 * Turns an incoming deep link into a navigation event, or into background work, by matching the
 * link host to an app section. resolve dispatches on that section to private builders that read
 * path segments and query parameters, each pairing a destination with a label string. Numeric ids
 * are checked before parseId converts them, so malformed ids give null instead of throwing. The
 * bet and bookie-login paths may queue jobs on the passed JobRunner and still return null, so a
 * null result does not always mean nothing happened.
 */
package app.deeplink

import android.net.Uri
import android.text.TextUtils

import com.tordetor.app.ui.account.app.auth.SignupFragment
import com.tordetor.app.ui.account.bookmakers.BookmakersFragment
import com.tordetor.app.ui.account.bookmakers.login.BookmakerLoginFragment
import com.tordetor.app.ui.dravenor.DraveNorContainerFragment
import com.tordetor.app.ui.main.NavigationEvent
import com.tordetor.app.ui.offers.banners.PromotionBannerFragment
import com.tordetor.app.ui.offers.promoted.PromotedOfferFragment
import com.tordetor.app.ui.racing.RacingContainerFragment
import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsContainerFragment
import com.tordetor.app.ui.tipsandtrends.tip.TipFragment
import com.tordetor.app.ui.web.OAuthWebFragment
import com.tordetor.app.utils.common.SportCouponFactory
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import app.bet.model.BetFilterParams
import app.bet.model.MenuTitles
import app.bet.model.RacingSubCategory
import app.bet.status.JalvedorJobFactory
import app.jalvedor.jobs.base.JobRunner
import app.jalvedor.store.RepositoryProvider
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.navigation.actions.GlobalNavDirections

internal object DeepLinkResolver {

    /**
     * Returns null for unmatched hosts and for sections whose required data is missing or invalid;
     * categoryName is only used by the Category branch, which also needs parseCompositeId to
     * succeed.
     */
    fun resolve(uri: Uri, repositoryProvider: RepositoryProvider, categoryName: MenuTitles?, jobManager: JobRunner, jobFactory: JalvedorJobFactory): NavigationEvent? {
        return when (AppSection.fromValue(uri.host)) {
            AppSection.Category -> categoryName?.let { names -> parseCompositeId(uri)?.let { fromCompositeId(it, repositoryProvider, names) } }
            AppSection.MyBets -> draveNorScreen()
            // takeIf screens the last segment so parseId never sees non-numeric text; a segment
            // like 12ab resolves to null.
            AppSection.FootballSubEvent -> uri.lastPathSegment?.takeIf { it.toLongOrNull() != null }?.let { SportCouponFactory.createFootballSubevent(parseId(it)) }
            // Greyhound and horse racing sub-events are always built with the UKIRELAND category,
            // whatever the link holds.
            AppSection.GreyhoundsSubEvent -> uri.lastPathSegment?.takeIf { it.toLongOrNull() != null }?.let {
                SportCouponFactory.createGreyhoundsSubevent(parseId(it), CategoryType.UKIRELAND)
            }
            AppSection.HorseRacing -> horseRacing(uri)
            AppSection.HorseRacingSubEvent -> uri.lastPathSegment?.takeIf { it.toLongOrNull() != null }?.let {
                SportCouponFactory.createHorseRacingSubevent(parseId(it), CategoryType.UKIRELAND)
            }
            AppSection.Tip -> tipScreen(uri.lastPathSegment)
            AppSection.Bet -> handleBet(jobManager, jobFactory, uri.lastPathSegment)
            AppSection.BookieLogin -> {
                // The code is upper-cased with the default locale before the repository lookup and
                // before any bookie job is queued.
                val bookieCode = uri.lastPathSegment?.toUpperCase()
                handleBookieLogin(repositoryProvider, jobManager, jobFactory, bookieCode)
            }
            AppSection.Bookmakers -> bookmakersScreen()
            AppSection.Recommendations -> tipsAndTrendsScreen()
            AppSection.Offer -> offerScreen(uri)
            // Signup is only offered when no session is active; a signed-in user gets null.
            AppSection.Signup -> if (!repositoryProvider.sessionRepository.isSessionActive()) signupScreen() else null
            AppSection.Tipster -> {
                // Only the id must parse as a Long; a missing name still navigates, and the label
                // then reads Tipsters_null because Kotlin interpolates null as that text.
                val tipsterId: String? = uri.getQueryParameter("id")
                val tipsterName: String? = uri.getQueryParameter("name")
                tipsterId?.toLongOrNull()?.let { tipsterScreen(it, tipsterName) }
            }
            AppSection.OffersHub -> NavigationEvent(GlobalNavDirections.offersHub(), "Offers_Hub")
            else -> null
        }
    }

    private fun signupScreen(): NavigationEvent {
        return NavigationEvent(SignupFragment.onboardingSignUpAction(false), "examplebets_sign_up")
    }

    private fun tipsterScreen(id: Long, name: String?): NavigationEvent {
        return NavigationEvent(GlobalNavDirections.tipster(id, name), "Tipsters_$name")
    }

    /**
     * With both id and type present, only a Promo campaign with a numeric id opens its banner; an
     * unknown type, any other type or a bad id gives null. If either parameter is absent the
     * generic offers page opens, so type=Promo alone still lands there.
     */
    private fun offerScreen(uri: Uri): NavigationEvent? {
        val promotion = uri.getQueryParameter("type")
        val id = uri.getQueryParameter("id")
        if (id != null && promotion != null) {
            val type = CampaignType.fromValue(promotion)
            return type?.let {
                when (type) {
                    CampaignType.Promo -> id.toLongOrNull()?.let { NavigationEvent(PromotionBannerFragment.toBannerDirections(it), "Offers_Page") }
                    else -> null
                }
            }
        } else {
            return NavigationEvent(PromotedOfferFragment.createDirections(null, null), "Offers_Page")
        }
    }

    private fun tipsAndTrendsScreen(): NavigationEvent {
        return NavigationEvent(TipsAndTrendsContainerFragment.getNavGraph(), "Tips_And_Trends")
    }

    private fun tipScreen(id: String?): NavigationEvent? {
        // Resolves only for a numeric id; a null or non-numeric segment gives null.
        return id?.takeIf { it.toLongOrNull() != null }?.let { NavigationEvent(TipFragment.tipDestination(parseId(it), "", -1), "Tips_And_Trends") }
    }

    /**
     * Never returns null: an unknown subCategory code leaves the tab null, non-numeric cardId or
     * sub-event ids become null, and filter passes through raw.
     */
    private fun horseRacing(uri: Uri): NavigationEvent {
        val racingSubCategory = uri.getQueryParameter("subCategory").let { code -> RacingSubCategory.values().find { it.subCategory == code } }
        val cardId = uri.getQueryParameter("cardId")?.toLongOrNull()
        // Both spellings are accepted; subeventId wins when both are present.
        val subEventId = (uri.getQueryParameter("subeventId") ?: uri.getQueryParameter("subEventId")).let { it?.toLongOrNull() }
        val filter = uri.getQueryParameter("filter")
        return NavigationEvent(RacingContainerFragment.create(RacingCategory.HORSERACING, racingSubCategory?.tab, cardId, subEventId, filter), "Horse_Racing_Coupon")
    }

    private fun draveNorScreen(): NavigationEvent {
        return NavigationEvent(DraveNorContainerFragment.newInstance(), "Account_Bet_History")
    }

    private fun bookmakersScreen(): NavigationEvent {
        return NavigationEvent(BookmakersFragment.createDirections(), "Bookmakers")
    }

    /**
     * An unauthenticated known bookmaker gets a login screen chosen by its login type, API for the
     * native form and OAUTH for the web flow; other types give null and queue nothing. If the
     * bookmaker is unknown or already authenticated and a code was given, a bookie job is queued
     * instead and null is returned.
     */
    private fun handleBookieLogin(repository: RepositoryProvider, jobManager: JobRunner, jobFactory: JalvedorJobFactory, bookmakerCode: String?): NavigationEvent? {
        val bookmaker = bookmakerCode?.let { repository.bookmakersRepository.getBookmakerByName(it) }
        if (bookmaker != null && bookmaker.isAuth.not()) {
            return when (bookmaker.loginType) {
                BookmakerLinkType.API -> NavigationEvent(BookmakerLoginFragment.createNavigation(bookmaker.bookmakerCode), "Bookmaker_Login")
                BookmakerLinkType.OAUTH -> NavigationEvent(OAuthWebFragment.createArgs(bookmaker.bookmakerName, bookmaker.bookmakerCode), "Bookmaker_Login_Web")
                else -> null
            }
        } else if (bookmakerCode != null) {
            jobManager.addJobInBackground(jobFactory.createBookieJob(bookmakerCode))
        }
        return null
    }

    /**
     * Always returns null, and the whole raw string goes to the job, not the split parts. For
     * example 1,2, splits to 1, 2 and an empty tail that is dropped, so the job is queued; an
     * empty value or one of only commas drops to an empty list and nothing is queued.
     */
    private fun handleBet(jobManager: JobRunner, jobFactory: JalvedorJobFactory, value: String?): NavigationEvent? {
        // only queue the job when the comma-separated list holds at least one entry
        value?.let { id ->
            id.split(",".toRegex()).dropLastWhile { it.isEmpty() }.takeIf { it.isNotEmpty() }?.let {
                jobManager.addJobInBackground(jobFactory.createRemoveBetsJob(id))
            }
        }
        return null
    }

    /**
     * Throws NumberFormatException on non-numeric text, so every caller checks toLongOrNull first.
     */
    private fun parseId(id: String): Long {
        return id.toLong()
    }

    private fun parseCompositeId(uri: Uri): BetFilterParams? {
        val id = uri.getQueryParameter("id")
        val sportId = uri.getQueryParameter("groupId")
        val subCategoryId = uri.getQueryParameter("subCategory")
        val filter = uri.getQueryParameter("filter")
        val cardId = uri.getQueryParameter("cardId")
        val marketId = uri.getQueryParameter("marketId")
        // Only the lower-case subeventId spelling is read here.
        val subeventId = uri.getQueryParameter("subeventId")

        // A non-integer subCategory becomes null; for example 3 becomes 2 below, while 0 and
        // negative values pass unchanged.
        var subCategory = subCategoryId?.toIntOrNull()

        // positive sub-category values are shifted down by one
        if (subCategory != null && subCategory > 0) {
            subCategory -= 1
        }

        // id and groupId are mandatory non-empty digit strings; without them the whole link
        // resolves to null, while optional ids that are not numeric just become null.
        if (id != null && sportId != null && id.isNotEmpty() && sportId.isNotEmpty() && TextUtils.isDigitsOnly(id) && TextUtils.isDigitsOnly(sportId)) {
            return BetFilterParams(id.toLong(), sportId.toLong(), subCategory, filter, cardId?.toLongOrNull(), marketId?.toLongOrNull(), subeventId?.toLongOrNull())
        }

        return null
    }

    /**
     * Forwards every parsed field, with the categories repository and menu titles, to
     * SportCouponFactory.createCoupon and returns its result as is, null included.
     */
    fun fromCompositeId(compositeId: BetFilterParams, repositoryProvider: RepositoryProvider, categoryName: MenuTitles): NavigationEvent? {
        return SportCouponFactory.createCoupon(compositeId.categoryGroupId, compositeId.categoryId,
                compositeId.cardId, compositeId.subCategory, compositeId.subeventId, compositeId.marketId,
                compositeId.filter, repositoryProvider.categoriesRepository, categoryName)
    }
}
