package app.data.repository

interface SessionManager {
    val isSessionActive: Boolean
    val userId: String
    val token: String
    fun endSession()
    /**
     * token comes first, then userId, and since both are Strings a swap still compiles.
     */
    fun storeCredentials(token: String, userId: String)
}
