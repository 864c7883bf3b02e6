/*
 * Declares one suspend call loading a bookmaker's BookmakerSession in ResultState.
 */
package app.data.repository

import app.model.BookmakerSession
import app.model.ResultState

interface ContentRepository {
    suspend fun getBookmakerSession(bookmaker: String): ResultState<BookmakerSession>
}
