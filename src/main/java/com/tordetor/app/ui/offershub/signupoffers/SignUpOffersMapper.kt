/*
 * Converts domain SignUpOffer objects into UiSignUpOffer display models, one per input and in the
 * same order, adding a background colour looked up from the bookmaker code.
 */
package com.tordetor.app.ui.offershub.signupoffers

import app.model.BookmakerCode
import app.model.SignUpOffer
import com.tordetor.app.common.BookmakerColors

/**
 * Looked up by the code's raw value; the view holder later resolves the result as a colour
 * resource.
 */
fun getBookmakerColor(bookmakerCode: BookmakerCode): Int =
    BookmakerColors.getPrimaryColor(bookmakerCode.value)

private fun SignUpOffer.toUiSignUpOffer(): UiSignUpOffer {
    return UiSignUpOffer(
            id = this.id,
            backgroundColor = getBookmakerColor(bookmakerCode),
            bookieCode = bookmakerCode,
            logoUrl = this.logoUrl,
            title = this.title,
            termsAndConditions = this.termsAndConditions,
            clickoutUrl = this.clickoutUrl,
            offerType = this.offerType
    )
}

fun List<SignUpOffer>.toUiSignUpOffers(): List<UiSignUpOffer> {
    return this.map { it.toUiSignUpOffer() }
}
