/*
 * Stores a bookmaker suggested for a user, with a Float confidence and a string timestamp.
 */
package com.tordetor.data.bookmakerpassword.model

data class UserRecommendedBookmakerEntity(
    val userPreferencesId: Int,
    val bookmakerCode: String,
    val confidence: Float,
    val timestamp: String,
    val userId: Int
)
