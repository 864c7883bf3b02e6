/*
 * Immutable data for one sign-up offer in a bookmaker list.
 */
package com.tordetor.app.ui.views.bookmakers

import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import app.model.BookmakerCode
import app.banner.CampaignType

/**
 * Equality compares all ten fields; signUpOfferId is also handed to the ListItem constructor.
 */
data class SignUpOfferItem(
    val signUpOfferId: Long,
    val backgroundColor: Int,
    val bookieCodes: BookmakerCode,
    val logoUrl: String?,
    val title: String,
    val termsAndConditions: String?,
    val clickoutUrl: String?,
    val offerType: CampaignType,
    val bookmakerLoginType: BookmakerLinkType,
    val bookmakerName: String
) : ListItem(signUpOfferId)
