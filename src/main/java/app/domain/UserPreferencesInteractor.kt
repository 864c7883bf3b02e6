package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.PreferencesRepository
import app.data.repository.SessionManager
import app.domain.contract.PreferencesStore
import app.model.CategoryGroup
import app.model.OddsFormat
import app.util.collection.isNotNullOrEmpty
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.preferences.LeaguePreference
import com.tordetor.domain.model.preferences.SportPreference
import com.tordetor.domain.model.preferences.TeamPreference

/**
 * Implements PreferencesStore by passing reads and writes to the preferences repository; only
 * hasPreferences asks the session manager instead. List-valued preferences are updated by reading
 * the whole list, changing it in memory and saving it back.
 */
class UserPreferencesInteractor(
    private val userPreferencesRepository: PreferencesRepository,
    private val sessionRepository: SessionManager,
    coroutineContextProvider: CoroutineHolder
) : PreferencesStore {

    /**
     * Reads from the same repository store that saveLeagues writes to, so addEvent and removeEvent
     * both read and write through this pair.
     */
    override suspend fun getSavedEvents(): List<LeaguePreference> =
        userPreferencesRepository.fetchBookmakerPreferences()

    override suspend fun getPreferredBookmakers(): List<CategoryGroup> {
        val bookmakerCategories = userPreferencesRepository.fetchSportPreferenceSet()
        val sportPreferences = userPreferencesRepository.fetchSportPreferences()
        val categories = mutableListOf<CategoryGroup>()
        // A favourite sport only exists when at most one preference is stored per source
        if (bookmakerCategories.size > 1 || sportPreferences.size > 1)
            return emptyList()
        // mapNotNull drops any id that getCategoryGroup cannot resolve, so an unknown id leaves
        // the list empty and lets the fallback below run.
        categories.addAll(bookmakerCategories.mapNotNull {
            CategoryGroup.getCategoryGroup(
                it.categoryGroupId
            )
        })
        // Sport preferences are used only when the first source gave no group. For example, an
        // empty set and one sport preference with a known id return that single group.
        if (categories.isEmpty()) categories.addAll(sportPreferences.mapNotNull {
            CategoryGroup.getCategoryGroup(
                it.categoryGroupId
            )
        })
        return categories
    }

    override suspend fun clearPreferredBookmakers(clearAll: Boolean) {
        userPreferencesRepository.clearPreferredBookmakers()
    }

    override suspend fun addPreferredBookies(bookmakers: List<String>, replace: Boolean) {
        // Null or empty input writes nothing. Otherwise the new codes go after the stored ones,
        // and distinct keeps the first copy of each: stored [a, b] plus [b, c] saves [a, b, c].
        if (bookmakers.isNotNullOrEmpty()) {
            val preferredBookmakers = userPreferencesRepository.getPreferredBookmakers()
                .toMutableList()
            preferredBookmakers.addAll(bookmakers)
            savePreferredBookies(preferredBookmakers.distinct(), replace)
        }
    }

    /**
     * Comes from session state, not from any stored preference.
     */
    override fun hasPreferences(): Boolean = sessionRepository.isSessionActive()

    override suspend fun isNotificationsEnabled(): Boolean =
        userPreferencesRepository.fetchBooleanPreference()

    override fun getPreferredBookieCodes(): List<String> {
        return userPreferencesRepository.getPreferredBookmakers()
    }

    /**
     * Goes through getStringPreferences to the repository's preferred-sports list, not to the
     * bookmaker codes that getPreferredBookieCodes returns.
     */
    override fun getPreferredBookieList(): List<String> = getStringPreferences()

    fun getStringPreferences(): List<String> =
        userPreferencesRepository.getPreferredSports()

    override suspend fun getSportPreferences(): List<TeamPreference> =
        userPreferencesRepository.fetchPreferenceList()

    suspend fun saveLeagues(leagues: Set<LeaguePreference>) {
        userPreferencesRepository.saveBookmakerPreferences(leagues)
    }

    suspend fun saveTeams(teams: Set<TeamPreference>) {
        userPreferencesRepository.saveSportPreferences(teams)
    }

    override suspend fun removeSportPreference(team: TeamPreference) {
        val teams = getSportPreferences().toMutableList()
        // Removes every copy equal to team. The toSet conversion below also removes any duplicates
        // that were already stored.
        teams.removeAll { it == team }
        saveTeams(teams.toSet())
    }

    override suspend fun clearSportPreferences() {
        userPreferencesRepository.clearPreferences()
    }

    override suspend fun addSportPreference(team: TeamPreference) {
        val teams = getSportPreferences().toMutableList()
        // Adding a team that is already stored still saves only one copy, because toSet removes
        // the duplicate.
        teams.add(team)
        saveTeams(teams.toSet())
    }

    override suspend fun removeEvent(league: LeaguePreference) {
        val leagues = getSavedEvents().toMutableList()
        // Same read, remove and save cycle as removeSportPreference, applied to the league store.
        leagues.removeAll { it == league }
        saveLeagues(leagues.toSet())
    }

    override suspend fun addEvent(league: LeaguePreference) {
        val leagues = getSavedEvents().toMutableList()
        // Adding a league that is already stored saves only one copy after toSet.
        leagues.add(league)
        saveLeagues(leagues.toSet())
    }

    override suspend fun setNotificationsEnabled(enabled: Boolean) {
        // Writes through saveOnboardingState, while isNotificationsEnabled reads through
        // fetchBooleanPreference.
        userPreferencesRepository.saveOnboardingState(enabled)
    }

    override fun getBookmakers(): List<Bookmaker> =
        userPreferencesRepository.getDefaultBookmakers()

    override suspend fun savePreferredBookies(bookmakerCodes: List<String>, isReplace: Boolean) {
        userPreferencesRepository.savePreferredBookmakers(bookmakerCodes, isReplace)
    }

    override suspend fun removePreferredBookie(bookmakerCode: String, persist: Boolean) {
        // Drops every copy of the code from the current list. Removing a code that is not stored
        // saves the same list again.
        val newBookies = getPreferredBookieCodes().filter {
            it != bookmakerCode
        }
        // No replace flag is passed here, so the flag's value comes from the declared default.
        savePreferredBookies(newBookies)
    }

    override suspend fun getSelectedPreference(): CategoryGroup? =
         getPreferredBookmakers().firstOrNull()

    override suspend fun updatePreference(oddsFormat: OddsFormat, persist: Boolean) {
        // The persist flag is passed to the repository unchanged.
        userPreferencesRepository.savePreferredOddsFormat(oddsFormat, persist)
    }

    override suspend fun setSportPreference(sportPreference: SportPreference, persist: Boolean) {
        // The persist flag is passed through unchanged, as in updatePreference.
        userPreferencesRepository.savePreferredSport(sportPreference, persist)
    }
}
