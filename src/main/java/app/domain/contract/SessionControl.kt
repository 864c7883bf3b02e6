package app.domain.contract

/**
 * SessionControl is used for manipulating session related data
 */
interface SessionControl {

    /**
     * Checks if session is active
     */
    fun isSessionActive(): Boolean

    /**
     * Clear the session
     */
    fun clearSession()
}
