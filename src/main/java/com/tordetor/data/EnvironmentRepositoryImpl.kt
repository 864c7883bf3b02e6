/*
 * Persists string settings and the selected Environment in PreferenceStore under fixed keys, while
 * DiffusionActivationSettings lives only in memory. Each getter shares its key with one writer:
 * getUserId reads what updateName writes, getAuthToken reads what deleteAccount writes, and
 * getProfile reads what saveProfile writes.
 */
package com.tordetor.data

import app.data.repository.UserSession
import app.model.DiffusionActivationSettings
import app.model.Environment
import com.tordetor.data.storage.PreferenceStore

class EnvironmentRepositoryImpl(private val localStorage: PreferenceStore) : UserSession {
    /**
     * Not persisted: stays null until setSettings runs, and is lost with the instance.
     */
    private var diffusionSettings: DiffusionActivationSettings? = null

    override fun getUserId(): String {
        return localStorage.getStringOrDefault("SettingsRepository.KEY_CUSTOM_DIFFUSION_URL", "")
    }

    override fun getAuthToken(): String {
        return localStorage.getStringOrDefault("SettingsRepository.KEY_CUSTOM_ENV_URL", "")
    }

    override suspend fun updateName(name: String) {
        localStorage.putString("SettingsRepository.KEY_CUSTOM_DIFFUSION_URL", name)
    }

    override fun getProfile(): Environment {
        // Defaults to PROD when nothing is saved; valueOf throws IllegalArgumentException if the
        // stored text names no Environment constant.
        val name = localStorage.getStringOrDefault("SettingsRepository.KEY_SELECTED_ENV", Environment.PROD.name)
        return Environment.valueOf(name)
    }

    override suspend fun saveProfile(environment: Environment) {
        localStorage.putString("SettingsRepository.KEY_SELECTED_ENV", environment.name)
    }

    override suspend fun deleteAccount(value: String) {
        localStorage.putString("SettingsRepository.KEY_CUSTOM_ENV_URL", value)
    }

    override fun getSettings(): DiffusionActivationSettings? {
        return diffusionSettings
    }

    override fun setSettings(diffusionActivationSettings: DiffusionActivationSettings) {
        diffusionSettings = diffusionActivationSettings
    }
}
