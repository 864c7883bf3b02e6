/*
 * Immutable sign-up offer for one bookmaker, where logo, terms and clickout link may be absent.
 */
package app.model

import app.banner.CampaignType

data class SignUpOffer(
    val id:Long,
    val bookmakerCode: BookmakerCode,
    val logoUrl: String?,
    val title: String,
    val termsAndConditions: String?,
    val clickoutUrl: String?,
    val offerType: CampaignType
)
