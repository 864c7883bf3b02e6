package app.data.repository

import app.model.OddsFormat
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.preferences.LeaguePreference
import com.tordetor.domain.model.preferences.SportPreference
import com.tordetor.domain.model.preferences.TeamPreference
import com.tordetor.domain.model.preferences.UserClassification
import com.tordetor.domain.model.preferences.UserPreferences

/**
 * Stores user preferences.
 */
interface PreferencesRepository {
    val preferredSports: List<String>
    fun isBookmakerPreferred(name: String?): Boolean
    val preferredBookmakers: List<String>
    /**
     * The defaulted Boolean parameters here, in clearPreferredBookmakers and in
     * savePreferredOddsFormat are true unless passed.
     */
    suspend fun savePreferredBookies(bookmakers: List<String>, countryCode: Boolean = true)
    /**
     * Preferences are saved as a Set, yet fetchSportPreferences returns a List of the same type.
     */
    suspend fun saveSportPreferences(preferences: Set<TeamPreference>)
    suspend fun fetchSportPreferences(): List<TeamPreference>
    suspend fun fetchPreferenceList(): Set<UserClassification>
    /**
     * Bookmaker preferences are stored as LeaguePreference and follow the same Set-in, List-out
     * pairing.
     */
    suspend fun saveBookmakerPreferences(preferences: Set<LeaguePreference>)
    suspend fun fetchBookmakerPreferences(): List<LeaguePreference>
    suspend fun savePreferredSport(sportName: SportPreference, enabled: Boolean)
    suspend fun fetchSportPreferenceSet(): Set<SportPreference>
    suspend fun fetchUserPreferences(): UserPreferences
    suspend fun fetchBooleanPreference(): Boolean
    suspend fun resetPreferences()
    suspend fun clearPreferredBookmakers(bookmakerName: Boolean = true)
    suspend fun clearSportPreferences()
    suspend fun clearPreferences()
    suspend fun saveOnboardingState(done: Boolean)
    suspend fun savePreferredOddsFormat(oddsFormat: OddsFormat, sync: Boolean = true)
    val defaultBookmakers:List<Bookmaker>
    val isOnboardingComplete: Boolean
}
