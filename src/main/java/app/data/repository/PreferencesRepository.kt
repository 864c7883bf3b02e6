/*
 * Declares user preference access. Suspend calls fetch, save, clear and reset user preferences,
 * sport, league and team preference sets, the preferred odds format, preferred bookmakers and
 * onboarding state. Plain getters return the preferred sports and bookmakers, the default
 * bookmakers and the onboarding status.
 */
package app.data.repository

import app.model.OddsFormat
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.preferences.LeaguePreference
import com.tordetor.domain.model.preferences.SportPreference
import com.tordetor.domain.model.preferences.TeamPreference
import com.tordetor.domain.model.preferences.UserClassification
import com.tordetor.domain.model.preferences.UserPreferences

interface PreferencesRepository {
    suspend fun fetchUserPreferences(): UserPreferences?
    fun getDefaultBookmakers(): List<Bookmaker>
    fun isBookmakerPreferred(bookieCode: String): Boolean
    fun isOnboardingComplete(): Boolean
    /**
     * sync defaults to true, so a call that omits it passes true.
     */
    suspend fun savePreferredOddsFormat(oddsFormat: OddsFormat, sync: Boolean = true)
    /**
     * Unlike the other save calls, sync has no default here and every caller must pass it.
     */
    suspend fun savePreferredSport(sportCode: SportPreference, sync: Boolean)
    fun getPreferredSports(): List<String>
    fun getPreferredBookmakers(): List<String>
    suspend fun fetchPreferenceList(): List<TeamPreference>
    /**
     * sync defaults to true, as in savePreferredOddsFormat.
     */
    suspend fun savePreferredBookmakers(bookmakerCodes: List<String>, sync: Boolean = true)
    suspend fun fetchBookmakerPreferences(): List<LeaguePreference>
    suspend fun fetchBooleanPreference(): Boolean
    suspend fun fetchSportPreferenceSet(): Set<UserClassification>
    suspend fun fetchSportPreferences(): Set<SportPreference>
    /**
     * Takes a set of TeamPreference, the same type that fetchPreferenceList returns.
     */
    suspend fun saveSportPreferences(sportPreferences: Set<TeamPreference>)
    suspend fun clearPreferences()
    suspend fun saveBookmakerPreferences(bookmakerPreferences: Set<LeaguePreference>)
    suspend fun clearSportPreferences()
    /**
     * clear defaults to true, so a bare call passes true.
     */
    suspend fun clearPreferredBookmakers(clear: Boolean = true)
    suspend fun resetPreferences()
    suspend fun saveOnboardingState(isComplete: Boolean)
}
