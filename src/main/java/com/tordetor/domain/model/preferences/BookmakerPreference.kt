/*
 * Names a bookmaker by code and name; value-equal entries collapse inside sets.
 */
package com.tordetor.domain.model.preferences

data class BookmakerPreference(
    val bookieCode: String?,
    val bookie: String?
)
