/*
 * Ties a team name to its category group and category, compared by value.
 */
package com.tordetor.domain.model.preferences

data class TeamPreference(
    val teamName: String,
    val categoryGroupId: Long,
    val categoryId: Long
)
