/*
 * Links a user-preferences id to a sport by its category group id and sport name.
 */
package com.tordetor.data.bookmakerpassword.model

import com.tordetor.domain.model.preferences.SportPreference

data class SportPreferenceEntity(
    val userPreferencesId: Int,
    val categoryGroupId: Long,
    val sportName: String
) {
    /**
     * Copies the group id and sport name from a domain SportPreference.
     */
    constructor(userPreferencesId: Int, sportPreference: SportPreference) : this(
        userPreferencesId,
        sportPreference.categoryGroupId,
        sportPreference.sportName,
    )
}
