/*
 * User identity and profile access: the id, token and profile are read synchronously, name and
 * profile writes suspend, and the settings read may return null.
 */
package app.data.repository

import app.model.DiffusionActivationSettings
import app.model.Environment

interface UserSession {
    fun getUserId(): String
    fun getAuthToken(): String
    suspend fun updateName(name: String)
    fun getProfile(): Environment
    suspend fun saveProfile(environment: Environment)
    suspend fun deleteAccount(value: String)
    fun getSettings(): DiffusionActivationSettings?
    fun setSettings(diffusionActivationSettings: DiffusionActivationSettings)
    companion object Holder
}
