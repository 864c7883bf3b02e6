/*
 * Records a bookmaker's first and last login times, kept as strings, for a user id.
 */
package com.tordetor.data.bookmakerpassword.model

data class PreviouslyLoggedInBookmakerEntity(
    val userPreferencesId: Int,
    val bookmakerCode: String,
    val firstLoginTimestamp: String,
    val lastLoginTimestamp: String,
    val userId: Int
)
