/*
 * Declares session state, user id and nullable token access, storing credentials and ending the
 * session.
 */
package app.data.repository

interface SessionManager {
    fun isSessionActive(): Boolean
    fun getUserId(): String
    fun getToken(): String?
    fun endSession()
    fun storeCredentials(token: String, userId: String)
}
