/*
 * Reads and writes app settings as booleans and strings in a preference store, and sends two of
 * the boolean flags to the server. fetchSessionInfo combines the bet-update flag, the
 * isSessionValid flag and the odds format into one AppSettings, while fetchSessionResult wraps the
 * bet-update and notification-update flags in a registration payload and sends it through apiCall.
 */
package com.tordetor.data

import app.model.AppSettings
import app.model.OddsFormat
import app.model.ResultState
import app.data.repository.AppSession
import com.tordetor.data.model.response.tordetor.push.PushRegistrationSettingsData
import com.tordetor.data.network.services.AuthService
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.storage.PreferenceStore
import java.util.Locale

class SettingsRepositoryImpl(
    private val accountService: AuthService,
    private val localStorage: PreferenceStore
) : AppSession {

    /**
     * Only stored locally. The server learns of it through fetchSessionResult.
     */
    override suspend fun setSessionFlag(enabled: Boolean) {
        localStorage.putBoolean("SettingsRepository.KEY_SETTINGS_BET_UPDATES", enabled)
    }

    override suspend fun fetchSessionInfo(): AppSettings = AppSettings(
        isBetUpdatesEnabled(),
        isSessionValid,
        sessionState
    )

    override suspend fun saveSession(oddsType: OddsFormat) {
        localStorage.putString("SettingsRepository.KEY_SETTINGS_ODDS_FORMAT", oddsType.name)
    }

    /**
     * Falls back to FRACTIONAL when nothing is saved; the stored name is upper-cased before
     * valueOf, which throws on a name that is no enum constant.
     */
    override val sessionState: OddsFormat get() =
        localStorage.getStringOrDefault("SettingsRepository.KEY_SETTINGS_ODDS_FORMAT", OddsFormat.FRACTIONAL.name)
            .uppercase(Locale.getDefault())
            .let { OddsFormat.valueOf(it) }

    override suspend fun fetchSessionResult(): ResultState<Unit> {
        // The bet-update flag is sent under type 2 and the notification-update flag under type 5.
        val settings = arrayListOf(
            PushRegistrationSettingsData.NotificationTypeSetting(2, isBetUpdatesEnabled()),
            PushRegistrationSettingsData.NotificationTypeSetting(5, isNotificationUpdatesEnabled())
        )
        return apiCall {
            val settingsData = PushRegistrationSettingsData(settings)
            accountService.registerPushSettings(settingsData)
            Unit
        }
    }

    /**
     * Defaults to true when never set, unlike the other flags, which default to false.
     */
    override var isSessionValid: Boolean
        get() = localStorage.getBoolean("SettingsRepository.KEY_SETTINGS_ENABLED_URBAN_AIRSHIP_NOTIFICATIONS", true)
        set(enabled) = localStorage.putBoolean("SettingsRepository.KEY_SETTINGS_ENABLED_URBAN_AIRSHIP_NOTIFICATIONS", enabled)

    fun isBetUpdatesEnabled(): Boolean =
        localStorage.getBoolean("SettingsRepository.KEY_SETTINGS_BET_UPDATES", false)

    override fun isBettingEnabled(): Boolean = isBetUpdatesEnabled()

    fun isNotificationUpdatesEnabled(): Boolean =
        localStorage.getBoolean("SettingsRepository.KEY_SETTINGS_NOTIFICATION_UPDATES", false)
}
