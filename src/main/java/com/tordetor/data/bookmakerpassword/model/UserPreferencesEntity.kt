/*
 * Holds one preferences row with a mutable, nullable odds format.
 */
package com.tordetor.data.bookmakerpassword.model

import com.tordetor.domain.model.preferences.UserPreferences

data class UserPreferencesEntity(
    val id: Int,
    var preferredOddsFormat: String?
) {
    /**
     * The no-argument form gives id 1 and no chosen odds format.
     */
    constructor() : this(1, null)

    /**
     * Only the odds format is read from UserPreferences, and the id is set to 1 here as well.
     */
    constructor(userPreferences: UserPreferences) : this(
        id = 1,
        preferredOddsFormat = userPreferences.preferredOddsFormat,
    )
}
