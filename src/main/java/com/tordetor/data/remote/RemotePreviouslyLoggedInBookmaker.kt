/*
 * Records a bookmaker code, a user id and first and last login timestamps kept as strings.
 */
package com.tordetor.data.remote

data class RemotePreviouslyLoggedInBookmaker(
    val bookmakerCode: String,
    val firstLoginTimestamp: String,
    val lastLoginTimestamp: String,
    val userId: Int
)
