/*
 * Converts remote offer banners into the domain shapes the app shows: plain banners grouped in an
 * offers section, recommended offers and sign-up offers. It also converts locally known logged-in
 * and recommended bookmakers into their remote shapes for sending out. Each conversion has a
 * private single-item function and an internal list function that calls it through map, so list
 * order is kept. Logo URLs are not stored on the banner; callers pass a lookup function that
 * receives the banner's bookmaker code.
 */
package com.tordetor.data.mapper

import app.banner.Banner
import app.banner.BannerClickout
import app.banner.BannerTarget
import app.banner.BetKind
import app.banner.CampaignType
import app.banner.FilterMode
import app.banner.MenuIndexIds
import app.model.BookmakerCode
import app.model.LoggedInBookmaker
import app.model.OffersSection
import app.model.RecommendedOffer
import app.model.SignUpOffer
import app.model.UserRecommendedBookmaker
import com.tordetor.data.offers.MyOffersResponse
import com.tordetor.data.offers.RemoteBanner
import com.tordetor.data.offers.RemoteBannerClickOut
import com.tordetor.data.offers.RemoteMenuIndexIds
import com.tordetor.data.remote.RemotePreviouslyLoggedInBookmaker
import com.tordetor.data.remote.RemoteUserRecommendedBookmaker

/**
 * Arguments are positional, so their order must match the Banner constructor's parameter order
 * exactly; reordering either side silently swaps same-typed fields. A missing clickout stays null
 * rather than failing.
 */
private fun RemoteBanner.toBanner(): Banner = Banner(
    id,
    bannerType,
    offerType,
    title,
    subtitleOne,
    subtitleTwo,
    subtitleThree,
    oddsDecimal,
    oddsFractional,
    betIds,
    clickout?.toBannerClickout(),
    clickoutUrl,
    menuIndexIds.toMenuIndexIds(),
    points,
    bookmakerCode,
    bannerTerms,
    bannerBackgroundImgUrl,
    bannerBackgroundImgUrl,
    endTime,
    customerType
)
/**
 * The raw clickOutType string is turned into a BannerTarget by BannerTarget.parse, and the
 * clickout id is carried over unchanged.
 */
private fun RemoteBannerClickOut.toBannerClickout(): BannerClickout =
    BannerClickout(BannerTarget.parse(clickOutType), id)
private fun List<RemoteBanner>.toBanners(): List<Banner> = this.map { it.toBanner() }
/**
 * Copies all seven id lists in constructor order; like toBanner, it depends on positional order
 * matching MenuIndexIds.
 */
private fun RemoteMenuIndexIds.toMenuIndexIds(): MenuIndexIds = MenuIndexIds(
    menuIds,
    cardIds,
    categoryGroupIds,
    categoryIds,
    eventIds,
    subEventIds,
    marketIds
)

/**
 * Only the nested myOffers block is read: its offers become banners and its sectionDisplayTitle
 * becomes the section title.
 */
internal fun MyOffersResponse.toMyOffer() =
    OffersSection(
        offerList = myOffers.offers.toBanners(),
        displayTitle = myOffers.sectionDisplayTitle,
    )

/**
 * This goes from domain to remote, the reverse of the banner mappers, and copies both login
 * timestamps and the user id one to one.
 */
private fun LoggedInBookmaker.toRemotePreviouslyLoggedInBookmaker() =
    RemotePreviouslyLoggedInBookmaker(
        bookmakerCode = this.bookmakerCode,
        firstLoginTimestamp = this.firstLoginTimestamp,
        lastLoginTimestamp = this.lastLoginTimestamp,
        userId = this.userId,
    )

internal fun List<LoggedInBookmaker>.toPreviouslyLoggedInBookmakers() =
    this.map { it.toRemotePreviouslyLoggedInBookmaker() }

/**
 * The raw bookmakerCode is used twice, once to resolve a BookmakerCode and once as the key for
 * getLogoUrl, which may return null. Only the first category group id and the first sub-event id
 * are kept, and each is null when its list is empty.
 */
private fun RemoteBanner.toRecommendedOffer(getLogoUrl: (String?) -> String?) = RecommendedOffer(
    id,
    BetKind.parse(bannerType),
    CampaignType.parse(offerType),
    FilterMode.parse(customerType),
    BookmakerCode.getBookieCode(bookmakerCode),
    getLogoUrl(bookmakerCode),
    title,
    subtitleOne,
    subtitleTwo,
    subtitleThree,
    subtitleOne,
    clickoutUrl,
    betIds,
    oddsDecimal,
    oddsFractional,
    menuIndexIds.categoryGroupIds.firstOrNull(),
    menuIndexIds.subEventIds.firstOrNull(),
    clickout?.toBannerClickout(),
)

/**
 * The same getLogoUrl function is reused for every banner in the list.
 */
internal fun List<RemoteBanner>.toRecommendedOffers(getLogoUrl: (String?) -> String?) =
    this.map { it.toRecommendedOffer(getLogoUrl) }

/**
 * Copies confidence, timestamp and user id unchanged into the remote shape that is sent out.
 */
private fun UserRecommendedBookmaker.toRemoteUserRecommendedBookmaker() =
    RemoteUserRecommendedBookmaker(
        bookmakerCode = this.bookmakerCode,
        confidence = this.confidence,
        timestamp = this.timestamp,
        userId = this.userId
    )

internal fun List<UserRecommendedBookmaker>.toRemoteUserRecommendedBookmakers() =
    this.map { it.toRemoteUserRecommendedBookmaker() }

/**
 * A sign-up offer keeps only the first subtitle and the clickout URL, plus the parsed campaign
 * type.
 */
private fun RemoteBanner.toSignUpOffer(getLogoUrl: (String?) -> String?) = SignUpOffer(
    id,
    BookmakerCode.getBookieCode(bookmakerCode),
    getLogoUrl(bookmakerCode),
    title,
    subtitleOne,
    clickoutUrl,
    CampaignType.parse(offerType)
)

internal fun List<RemoteBanner>.toSignUpOffers(getLogoUrl: (String?) -> String?) =
    this.map { it.toSignUpOffer(getLogoUrl) }
