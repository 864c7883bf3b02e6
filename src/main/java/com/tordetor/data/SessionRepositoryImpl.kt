/*
 * Keeps a token and user id in a key-value store, written together by storeCredentials and removed
 * together by endSession; a stored token alone marks the session active.
 */
package com.tordetor.data

import app.data.repository.SessionManager
import com.tordetor.data.storage.KeyValueStore

class SessionRepositoryImpl(
    private val secureStorage: KeyValueStore
) : SessionManager {

    override fun isSessionActive(): Boolean = 
        secureStorage.get("StorageConstants.TORDETOR") != null

    override fun endSession() {
        secureStorage.remove("StorageConstants.TORDETOR")
        secureStorage.remove("StorageConstants.USER_ID_KEY")
    }

    override fun getToken(): String? =
        secureStorage.get("StorageConstants.TORDETOR")

    override fun storeCredentials(token: String, userId: String) {
        secureStorage.put("StorageConstants.TORDETOR", token)
        secureStorage.put("StorageConstants.USER_ID_KEY", userId)
    }

    /**
     * Returns an empty string when no token is stored, or when a token exists but no user id does.
     */
    override fun getUserId(): String =
        if (isSessionActive()) {
            secureStorage.get("StorageConstants.USER_ID_KEY").let { it ?: "" }
        } else {
            ""
        }
}
