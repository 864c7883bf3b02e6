/*
 * Maps domain recommended offers to the UI model that the banner view holders bind, copying each
 * field and adding a bookmaker color.
 */
package com.tordetor.app.ui.offershub.recommendedoffers

import com.tordetor.app.common.BookmakerColors
import app.model.RecommendedOffer

/**
 * Returns BookmakerColors.getPrimaryColor for the code; a null code is turned into an empty string
 * first.
 */
private fun getBookmakerId(bookmakerCode: String?): Int = BookmakerColors.getPrimaryColor(bookmakerCode.orEmpty())

/**
 * The arguments are positional, so reordering them or the constructor's parameters can swap fields
 * of the same type without a compile error.
 */
private fun RecommendedOffer.toUiOffer() =
    UiRecommendedOffer(
        this.id,
        this.offerType,
        this.bannerType,
        this.bookmakerCode,
        this.customerType,
        getBookmakerId(this.bookmakerCode.value),
        this.logoUrl,
        this.title,
        this.subtitleOne,
        this.subtitleTwo,
        this.subtitleThree,
        this.termsAndConditions,
        this.clickoutUrl,
        this.betIds,
        this.oddsDecimal,
        this.oddsFractional,
        this.categoryGroupId,
        this.subeventId,
        this.clickout
    )

fun List<RecommendedOffer>.toUiRecommendedOffers(): List<UiRecommendedOffer> =
    this.map { it.toUiOffer() }
