/*
 * Serves app settings through a thin adapter. Every read and write goes straight to the local user
 * settings store, except isMultiple, which asks the remote settings repository.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.BetSettingsRepository
import app.data.repository.UserSettings
import app.domain.contract.JalveDorSource
import app.model.OfferDetails
import app.model.SocialLoginConfig
import kotlinx.coroutines.withContext

open class AppConfigInteractor(
    private val remoteConfigRepository: BetSettingsRepository,
    private val appConfigRepository: UserSettings,
    private val coroutineContextProvider: CoroutineHolder
) : JalveDorSource {

    /**
     * Only this read switches to the background context; the other getters run on the caller's
     * thread.
     */
    override suspend fun getBetItems(): List<OfferDetails> = withContext(coroutineContextProvider.backgroundContext) {
        appConfigRepository.watchedEvents
    }

    override fun getSelections(): List<String> {
        return appConfigRepository.recentSearches
    }

    override fun isEnabled(): Boolean = appConfigRepository.isNotificationsEnabled

    /**
     * Writes the same flag that isEnabled reads, so a later isEnabled call returns this value.
     */
    override fun setEnabled(isEnabled: Boolean) {
        appConfigRepository.isNotificationsEnabled = isEnabled
    }

    override fun isMultiple(): Boolean = remoteConfigRepository.isSystemEnabled()

    override fun setMultiple(isMultiple: Boolean) {
        appConfigRepository.isDarkMode = isMultiple
    }

    override fun getStake(): SocialLoginConfig = appConfigRepository.oddsFormat

    override fun getCurrency(): String = appConfigRepository.countryCode

}
