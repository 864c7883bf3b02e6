/*
 * Gson reads the JSON key "Sign Up Offers", spaces included, into one offers section.
 */
package com.tordetor.data.offers

import com.google.gson.annotations.SerializedName

data class SignUpOffersResponse(
   @SerializedName("Sign Up Offers") val signUpOffers: RemoteOffersSection
)
