/*
 * Links a user-preferences id to a team by its name, category group id and category id.
 */
package com.tordetor.data.bookmakerpassword.model

import com.tordetor.domain.model.preferences.TeamPreference

data class TeamPreferenceEntity(
    val userPreferencesId: Int,
    val teamName: String,
    val categoryGroupId: Long,
    val categoryId: Long
) {
    /**
     * Copies the team name, group id and category id from a TeamPreference.
     */
    constructor(userPreferencesId: Int, teamPreference: TeamPreference) : this(
        userPreferencesId,
        teamPreference.teamName,
        teamPreference.categoryGroupId,
        teamPreference.categoryId,
    )
}
