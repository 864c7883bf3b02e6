package com.tordetor.data.account

import com.google.gson.annotations.SerializedName

/**
 * The model mirroring the components of an API response.
 */
data class BookmakerData(
    val bookmakerName: String,
    val logoURL: String?,
    val brandColor: String?,
    val bookmakerCode: String,
    val bookmakerType: String?,
    val loginType: String?,
    val rulesURL: String,
    val license: String,
    val gamblingCommissionURL: String,
    @SerializedName("tandcURL")
    val termsURL: String,
    val bonusType: String?,
    val supportsMultiples: Boolean,
    val depositURL: String?,
    val signupURL: String?,
    val withdrawURL: String?,
    val forgottenPasswordURL: String,
    val supportsDraveNor: Boolean,
)
