/*
 * Copies promoted offer data field by field into the domain PromotedOffer with no conversion. Only
 * two names differ: subeventId becomes subEventId and offerSubtitle becomes offerSubTitle.
 */
package com.tordetor.data.mapper

import com.tordetor.data.promotions.PromotedOfferData
import com.tordetor.domain.model.promo.PromotedOffer

internal fun PromotedOfferData.toPromotedOfferModel(): PromotedOffer =
    PromotedOffer(
        categoryGroupId = categoryGroupId,
        categoryGroupName = categoryGroupName,
        eventId = eventId,
        subEventId = subeventId,
        betId = betId,
        promotionDisplayTitle = promotionDisplayTitle,
        promotionImage = promotionImage,
        offerId = offerId,
        offerDescription = offerDescription,
        offerDisplayTitle = offerDisplayTitle,
        offerImage = offerImage,
        offerSubTitle = offerSubtitle,
        offerTerms = offerTerms,
        offerClickout = offerClickout,
        offerType = offerType,
        customerType = customerType,
        bookmakerCode = bookmakerCode,
        deepLink = deepLink,
    )
