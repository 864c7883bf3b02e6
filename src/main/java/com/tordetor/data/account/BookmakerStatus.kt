package com.tordetor.data.account

/**
 * The model mirroring the components of an API response.
 */
data class BookmakerStatus(
    val bookmaker: String,
    val balance: Double?,
    val bonusBalance: Double?,
    val currencyCode: String?,
    val username: String?,
    var auth: Boolean,
)
