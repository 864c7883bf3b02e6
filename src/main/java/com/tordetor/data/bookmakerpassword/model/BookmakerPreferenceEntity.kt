/*
 * Pairs a user-preferences row id with a bookmaker code string.
 */
package com.tordetor.data.bookmakerpassword.model

data class BookmakerPreferenceEntity(
    val userPreferencesId: Int,
    val bookieCode: String
)
