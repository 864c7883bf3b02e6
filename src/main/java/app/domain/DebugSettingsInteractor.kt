/*
 * Implements ProfileSource by passing each setter and the one getter straight to four
 * repositories, returning their results unchanged. Most calls run on the background context from
 * CoroutineHolder; setLocale and setNotifications run on the caller's context. getProfile gathers
 * values from all four repositories into one DebugSettings. The preferred-bookmaker list is the
 * one value that changes form: setLocale splits a comma-separated string into a list, and
 * getProfile joins the list back into a string.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.PreferencesRepository
import app.data.repository.Settings
import app.data.repository.SessionManager
import app.data.repository.UserSession
import app.domain.contract.ProfileSource
import app.model.DebugSettings
import app.model.DiffusionActivationSettings
import app.model.Environment
import app.text.joinWithComma
import app.text.fromCommaSeparatedStringWithNoSpacesToList
import kotlinx.coroutines.withContext

internal class DebugSettingsInteractor(
    private val environmentRepository: UserSession,
    private val deviceRepository: Settings,
    private val sessionRepository: SessionManager,
    private val userPreferencesRepository: PreferencesRepository,
    private val coroutineContextProvider: CoroutineHolder
) : ProfileSource {

    /**
     * As an expression body on withContext, this returns whatever updateName returns.
     */
    override suspend fun setNickname(nickname: String) =
        withContext(coroutineContextProvider.backgroundContext) {
            environmentRepository.updateName(nickname)
        }

    override suspend fun setLocale(locale: String) {
        // A null or empty value stores an empty list instead of being split. Otherwise the
        // comma-separated value is stored as a list, the reverse of the join in getProfile.
        if (locale.isNullOrEmpty()) userPreferencesRepository.savePreferredBookmakers(emptyList())
        else userPreferencesRepository.savePreferredBookmakers(locale.fromCommaSeparatedStringWithNoSpacesToList())
    }

    override suspend fun setPreferences(environment: Environment) =
        withContext(coroutineContextProvider.backgroundContext) {
            environmentRepository.saveProfile(environment)
        }

    /**
     * The avatar string goes to deleteAccount unchanged, and that call's result is returned.
     */
    override suspend fun setAvatar(avatar: String) =
        withContext(coroutineContextProvider.backgroundContext) {
            environmentRepository.deleteAccount(avatar)
        }

    /**
     * This is not wrapped in withContext, so setSettings runs in whatever context the caller uses.
     */
    override suspend fun setNotifications(notifications: DiffusionActivationSettings) =
        environmentRepository.setSettings(notifications)

    /**
     * The eight reads run one after another on the background context. DebugSettings takes
     * positional arguments, so their order must match its parameters. For example, a stored list
     * of two bookmakers comes back as one string joined with commas.
     */
    override suspend fun getProfile(): DebugSettings =
        withContext(coroutineContextProvider.backgroundContext) {
            DebugSettings(
                deviceRepository.getToken(),
                sessionRepository.getToken(),
                environmentRepository.getProfile(),
                environmentRepository.getAuthToken(),
                environmentRepository.getUserId(),
                userPreferencesRepository.getPreferredBookmakers().joinWithComma(),
                userPreferencesRepository.isOnboardingComplete(),
                environmentRepository.getSettings()
            )
        }

}
