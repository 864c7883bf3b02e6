/*
 * Groups a list of sign-up offers under one section name.
 */
package app.model

data class SignUpOfferData(
    val sectionName: String,
    val signUpOffers: List<SignUpOffer>
)
