/*
 * Pairs a category group with a card; value equality drives set membership.
 */
package com.tordetor.domain.model.preferences

data class LeaguePreference(
    val categoryGroupId: Long,
    val cardId: Long
)
