package app.data.repository

import app.model.AppSettings
import app.model.OddsFormat
import app.model.ResultState

interface AppSession {
    var isSessionValid: Boolean
    suspend fun setSessionFlag(isValid: Boolean)
    suspend fun fetchSessionResult(): ResultState<Unit>
    suspend fun fetchSessionInfo(): AppSettings
    suspend fun saveSession(session: OddsFormat)

    val sessionState: OddsFormat

    // Whether the user takes bet updates, which the push SDK is told.
    fun isBettingEnabled(): Boolean

    /**
     * The empty companion lets extensions be declared on AppSession.Companion.
     */
    companion object
}
