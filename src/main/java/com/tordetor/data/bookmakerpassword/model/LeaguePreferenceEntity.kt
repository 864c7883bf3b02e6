/*
 * Links a user-preferences id to a league by its category group id and card id.
 */
package com.tordetor.data.bookmakerpassword.model

import com.tordetor.domain.model.preferences.LeaguePreference

data class LeaguePreferenceEntity(
    val userPreferencesId: Int,
    val categoryGroupId: Long,
    val cardId: Long
) {
    /**
     * Builds the entity from a domain LeaguePreference by copying both of its ids.
     */
    constructor(userPreferencesId: Int, leaguePreference: LeaguePreference) : this(
        userPreferencesId,
        leaguePreference.categoryGroupId,
        leaguePreference.cardId,
    )
}
