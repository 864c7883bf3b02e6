/*
 * Describes one promoted offer, tying category group, event, subevent and bet identifiers to
 * display text, terms and bookmaker code. Only promotionImage, offerDisplayTitle and offerClickout
 * may be null.
 */
package com.tordetor.data.promotions

data class PromotedOfferData(
    val categoryGroupId: Long,
    val categoryGroupName: String,
    val eventId: Long,
    val subeventId: Long,
    val betId: Long,
    val promotionDisplayTitle: String,
    val promotionImage: String?,
    val offerId: Long,
    val offerDescription: String,
    val offerDisplayTitle: String?,
    val offerImage: String,
    val offerSubtitle: String,
    val offerTerms: String,
    val offerClickout: String?,
    val offerType: String,
    val customerType: String,
    val bookmakerCode: String,
    val deepLink: String,
)
