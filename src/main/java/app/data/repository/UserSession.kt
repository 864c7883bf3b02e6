package app.data.repository

import app.model.DiffusionActivationSettings
import app.model.Environment

interface UserSession {
    /**
     * The empty companion gives UserSession a named object that companion extensions can target.
     */
    companion object Holder {
    }

    var settings: DiffusionActivationSettings
    val authToken: String
    suspend fun deleteAccount(accountId: String)
    suspend fun saveProfile(profile: Environment)
    suspend fun updateName(name: String)
    val userId: String
    val profile: Environment
}
