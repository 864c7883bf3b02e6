/*
 * Login operations driven by bookmaker code: credentials parse synchronously into a pair of
 * nullable strings, fetchToken both accepts and may return null, and teardown is split into a
 * suspending logout and a synchronous clearSession.
 */
package app.data.repository

import app.data.repository.BookmakerCatalog
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginDetail

interface LoginRepository {
    fun parseCredentials(bookmakerCode: String): Pair<String?, String?>
    suspend fun changePassword(code: String, okey: String, value: String)
    val isAuthenticated: Boolean
    suspend fun fetchBookmakers(bookmakerRepository: BookmakerCatalog): List<BookmakerAutoLoginDetail>
    suspend fun logout()
    fun clearSession()
    suspend fun fetchToken(bookmakerCode: String?): String?
    suspend fun register(bookmakerCode: String)
    suspend fun resetPassword(code: String)
}
