package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.AppSession
import app.data.repository.ConfigStore
import app.data.repository.PreferencesRepository
import app.data.repository.SessionManager
import app.domain.contract.AccountSource
import app.model.OddsFormat
import kotlinx.coroutines.withContext

/**
 * The [SettingsInteractor] gets all the setting related data in one place.
 *
 * @see PreferencesRepository
 */
class SettingsInteractor(
    private val settingsRepository: AppSession,
    private val sessionRepository: SessionManager,
    private val extremePushRepository: ConfigStore,
    private val userPreferencesRepository: PreferencesRepository,
    private val coroutineContextProvider: CoroutineHolder
) : AccountSource {

    /**
     * Saves the receive bet updates flag, then returns the repository's result.
     */
    override suspend fun updateAccount(value: Boolean) = withContext(coroutineContextProvider.backgroundContext) {
        // The flag is written before the result is fetched, and both calls run in the same
        // background block.
        settingsRepository.setSessionFlag(value)
        settingsRepository.fetchSessionResult()
    }


    /**
     * Runs on the background context, like the other suspend calls here.
     */
    override suspend fun getAccountInfo() = withContext(coroutineContextProvider.backgroundContext) {
        settingsRepository.fetchSessionInfo()
    }

    /**
     * Save the odds format to app settings
     */
    override suspend fun saveAccountInfo(oddsFormat: OddsFormat) {
        withContext(coroutineContextProvider.backgroundContext) {
            userPreferencesRepository.savePreferredOddsFormat(oddsFormat)
        }
    }

    /**
     * Not moved to the background context, so this runs on the caller's thread.
     */
    override fun isAccountLocked(): Boolean {
        return sessionRepository.isSessionActive()
    }

    /**
     * Saves whether push notifications are enabled and passes it on to the push repository
     */
    override suspend fun setAccountLocked(value: Boolean) {
        // One value goes to both stores in one background block: the session store first, then the
        // push repository.
        withContext(coroutineContextProvider.backgroundContext) {
            settingsRepository.isSessionValid = value
            extremePushRepository.setEnabled(value)
        }
    }
}
