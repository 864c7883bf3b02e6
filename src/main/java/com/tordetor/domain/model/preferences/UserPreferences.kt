/*
 * Holds a user's saved preferences with every field nullable, so absent data stays null. The JSON
 * key favouriteBookies fills preferredBookies, and the HashSets drop entries whose data-class
 * values are equal.
 */
package com.tordetor.domain.model.preferences

import androidx.annotation.Keep
import app.model.LoggedInBookmaker
import app.model.OddsFormat
import app.model.UserRecommendedBookmaker
import com.google.gson.annotations.SerializedName

@Keep
data class UserPreferences(
    var preferredOddsFormat: String?,
    @SerializedName("favouriteBookies")
    var preferredBookies: HashSet<BookmakerPreference>?,

    var favouriteSports: HashSet<SportPreference>?,

    var favouriteLeagues: HashSet<LeaguePreference>?,

    var favouriteTeams: HashSet<TeamPreference>?,

    var userClassification: HashSet<UserClassification>?,

    var userRecommendedBookmakers: List<UserRecommendedBookmaker>?,

    var previouslyLoggedInBookmakers: List<LoggedInBookmaker>?
) {
    fun preferredOddsFormatValue(): OddsFormat? {
        // Resolves the stored string by exact, case-sensitive constant name; null, or a name
        // matching no constant (valueOf throws), gives null instead of an error.
        return try {
            preferredOddsFormat?.let { OddsFormat.valueOf(it) }
        } catch (e: Exception) {
            null
        }
    }
}
