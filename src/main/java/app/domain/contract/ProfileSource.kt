/*
 * Contract that reads settings and updates them one field at a time: environment, avatar URI,
 * nickname, locale string and notification settings, each returning nothing.
 */
package app.domain.contract

import app.model.DebugSettings
import app.model.DiffusionActivationSettings
import app.model.Environment

/**
 * ProfileSource interface
 */
interface ProfileSource {
    suspend fun getProfile(): DebugSettings
    suspend fun setPreferences(language: Environment)
    suspend fun setAvatar(uri: String)
    suspend fun setNickname(nickname: String)
    suspend fun setLocale(language: String)
    suspend fun setNotifications(diffusionActivationSettings: DiffusionActivationSettings)
}
