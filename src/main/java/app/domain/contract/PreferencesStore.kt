/*
 * Stores preferences for sports, teams, leagues, bookmakers, odds format and notifications. Simple
 * reads such as hasPreferences and the bookie code lists are synchronous, while writes and most
 * other reads suspend. Several writes take save or cacheOnly flags with differing defaults.
 */
package app.domain.contract

import app.model.CategoryGroup
import app.model.OddsFormat
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.preferences.LeaguePreference
import com.tordetor.domain.model.preferences.SportPreference
import com.tordetor.domain.model.preferences.TeamPreference

interface PreferencesStore {
    fun hasPreferences(): Boolean
    suspend fun isNotificationsEnabled(): Boolean
    fun getPreferredBookieCodes(): List<String>
    suspend fun addSportPreference(preference: TeamPreference)
    suspend fun getSavedEvents(): List<LeaguePreference>
    suspend fun removeSportPreference(preference: TeamPreference)
    suspend fun clearSportPreferences()
    suspend fun setNotificationsEnabled(enabled: Boolean)
    fun getBookmakers(): List<Bookmaker>
    /**
     * Returns true only when the code is in getPreferredBookieList, matched by equality;
     * getPreferredBookieCodes is not consulted. For example, with two codes listed, either one
     * gives true and any other code gives false.
     */
    fun isBookiePreferred(bookieCode: String): Boolean = getPreferredBookieList().contains(bookieCode)
    suspend fun getPreferredBookmakers(): List<CategoryGroup>
    suspend fun clearPreferredBookmakers(save: Boolean = true)
    suspend fun addPreferredBookies(bookieCodes: List<String>, save: Boolean = true)
    suspend fun updatePreference(oddsFormat: OddsFormat, cacheOnly: Boolean)
    suspend fun getSportPreferences(): List<TeamPreference>
    suspend fun setSportPreference(preference: SportPreference, cacheOnly: Boolean)
    fun getPreferredBookieList(): List<String>
    /**
     * cacheOnly defaults to true here and in removePreferredBookie, but has no default in
     * updatePreference or setSportPreference.
     */
    suspend fun savePreferredBookies(bookieCodes: List<String>, cacheOnly: Boolean = true)
    suspend fun removeEvent(event: LeaguePreference)
    suspend fun removePreferredBookie(bookieCode: String, cacheOnly: Boolean = true)
    suspend fun getSelectedPreference(): CategoryGroup?
    suspend fun addEvent(event: LeaguePreference)
}
