package app.model

import app.banner.BannerClickout
import app.banner.BetKind
import app.banner.CampaignType
import app.banner.FilterMode

/**
 * Equality and hashing cover every field, including betIds contents. Logo, terms, clickout, odds,
 * category, subevent and customer type may be null, so readers must handle absence.
 */
data class RecommendedOffer(
    // Offer ID
    val id: Long,

    // Banner type
    val bannerType: BetKind,

    // Offer type
    val offerType: CampaignType,

    // Customer type
    val customerType: FilterMode?,

    // Bookmaker code
    val bookmakerCode: BookmakerCode,

    // Bookmaker logo url
    val logoUrl: String?,

    // Offer title
    val title: String,

    // First subtitle
    val subtitleOne: String,

    // Second subtitle
    val subtitleTwo: String,

    // Third subtitle
    val subtitleThree: String,

    // Terms and Conditions
    val termsAndConditions: String?,

    // Clickout URL
    val clickoutUrl: String?,

    // Bet IDs
    val betIds: List<Long>,

    // Decimal odds
    val oddsDecimal: String?,

    // Fractional odds
    val oddsFractional: String?,

    // Category group id
    val categoryGroupId: Long?,

    // Sub event id
    val subeventId: Long?,

    // Banner clickout
    val clickout: BannerClickout?
)
