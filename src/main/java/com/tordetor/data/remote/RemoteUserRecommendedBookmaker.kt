/*
 * Pairs a bookmaker code and user id with a float confidence and a string timestamp.
 */
package com.tordetor.data.remote

data class RemoteUserRecommendedBookmaker(
    val bookmakerCode: String,
    val confidence: Float,
    val timestamp: String,
    val userId: Int
)
