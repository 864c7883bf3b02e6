package com.tordetor.data.bookmakerpassword.model

/**
 * lastLoggedInTime is the only mutable field; changing it also changes equals and hashCode.
 */
data class BookmakerPasswordStatus(
    val bookmakerCode: String,
    val optOut: Boolean,
    val saved: Boolean,
    var lastLoggedInTime: Long?
)
