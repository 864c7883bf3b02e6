package app.data.repository

import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginDetail

interface LoginRepository {
    val isAuthenticated: Boolean
    suspend fun register(param: String)
    suspend fun changePassword(param: String, param1: String, param2: String)
    suspend fun logout()
    suspend fun fetchToken(param: String): String
    suspend fun resetPassword(param: String)
    /**
     * The parameter named authToken is a BookmakerCatalog, not a token string.
     */
    suspend fun fetchBookmakers(authToken: BookmakerCatalog): List<BookmakerAutoLoginDetail>
    fun clearSession()
    /**
     * Synchronous: maps one session id string to a pair of strings.
     */
    fun parseCredentials(sessionId: String): Pair<String, String>
}
