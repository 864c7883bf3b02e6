/*
 * Passes session and recent-activity calls to the preferences store, mostly one to one, and moves
 * store loading, the cached flag and the sync-enabled write onto the background context. Method
 * names do not match the store calls: isSessionActive reads isSyncEnabled and isSessionExpired
 * reads isFirstRun. setSessionActive is the only method that combines repositories.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.AppPreferencesStore
import app.data.repository.PreferencesRepository
import app.data.repository.SessionManager
import app.domain.contract.SessionStore
import kotlinx.coroutines.withContext
import java.util.Date

class UserStatsInteractor(
    private val userStatsRepository: AppPreferencesStore,
    private val userPreferencesRepository: PreferencesRepository,
    private val sessionRepository: SessionManager,
    private val coroutineContextProvider: CoroutineHolder
) : SessionStore {
    override fun getRecentSearches(): List<String> {
        return userStatsRepository.getStoredNames()
    }

    override suspend fun loadSession() = withContext(coroutineContextProvider.backgroundContext) {
        userStatsRepository.loadStore()
    }

    override suspend fun saveSession() = withContext(coroutineContextProvider.backgroundContext) {
        userStatsRepository.setCached(true)
    }

    override fun clearSession() {
        userStatsRepository.clearStored()
    }

    override suspend fun setSessionActive(sessionActive: Boolean) {
        // Goes on when sessionActive is true, or when the session manager reports an active
        // session and the store is empty. For example, false with an active session and a
        // non-empty store returns early. `or` evaluates both sides, while `&&` skips isStoreEmpty
        // when no session is active.
        if (!((sessionRepository.isSessionActive() && userStatsRepository.isStoreEmpty()) or sessionActive)) return
        setNewOnboardingCompleted()
        saveSession()
        // Runs on the caller's context, after both background writes have finished.
        userPreferencesRepository.clearSportPreferences()
    }

    override fun setSessionDate(date: Date) {
        userStatsRepository.setLastSyncDate(date)
    }

    override fun findSessionValue(id: Long): Long? {
        return userStatsRepository.getStoredId(id)
    }

    /**
     * This reads the flag that setNewOnboardingCompleted sets, so it reports true once
     * setSessionActive gets past its check.
     */
    override fun isSessionActive(): Boolean {
        return userStatsRepository.isSyncEnabled()
    }

    override fun isSessionExpired(): Boolean {
        return userStatsRepository.isFirstRun()
    }

    override fun getRecentEventIds(): List<Long> {
        return userStatsRepository.getStoredIds()
    }

    override fun getSessionDate(): Date? {
        return userStatsRepository.getSyncDate()
    }

    override fun setRecentSearches(value: List<String>) {
        userStatsRepository.setStoredNames(value)
    }

    suspend fun setNewOnboardingCompleted() = withContext(coroutineContextProvider.backgroundContext) {
        userStatsRepository.setSyncEnabled(true)
    }
}
