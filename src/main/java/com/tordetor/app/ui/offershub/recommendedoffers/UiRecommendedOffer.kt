package com.tordetor.app.ui.offershub.recommendedoffers

import app.model.BookmakerCode
import app.banner.BannerClickout
import app.banner.BetKind
import app.banner.CampaignType
import app.banner.FilterMode

/**
 * Display model for one recommended offer banner; the flags below are derived from bannerType,
 * clickout and clickoutUrl.
 */
data class UiRecommendedOffer(
    val id: Long,
    val offerType: CampaignType,
    val bannerType: BetKind,
    val bookmakerCode: BookmakerCode,
    val customerType: FilterMode?,
    val backgroundColor: Int,
    val logoUrl: String?,
    val title: String,
    val subtitleOne: String,
    val subtitleTwo: String,
    val subtitleThree: String,
    val termsAndConditions: String?,
    val clickoutUrl: String?,
    val betIds: List<Long>,
    val oddsDecimal: String?,
    val oddsFractional: String?,
    val categoryGroupId: Long?,
    val subeventId: Long?,
    val clickout: BannerClickout?
) {
    // True if the banner is an offer
    val isOffer: Boolean
        get() = bannerType == BetKind.OFFER

    // True if the banner has a clickout with a non-zero id
    val hasClickout: Boolean
        get() = clickout != null && clickout.id != 0L

    // True if its an info only entity: neither an offer nor a clickout
    val isInfoOnly: Boolean
        get() = !isOffer && !hasClickout

    /**
     * Only offers count here: a non-offer banner with a URL still reports false, and a null or
     * empty URL also gives false.
     */
    val hasClickoutUrl: Boolean
        get() = isOffer && !clickoutUrl.isNullOrEmpty()
}
