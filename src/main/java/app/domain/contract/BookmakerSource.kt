package app.domain.contract

import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginDetail

/**
 * BookmakerSource interface
 */
interface BookmakerSource {

    /**
     * Save the bookmaker details
     */
    suspend fun saveBookmakerAccount(bookmakerCode: String, username: String, password: String)

    /**
     * clear the bookmaker codes
     */
    fun resetBookmakers()

    /**
     * Check if bookmaker is active
     */
    suspend fun isBookmakerActive(bookmakerCode: String): Boolean

    /**
     * Get bookmaker name
     */
    suspend fun getBookmakerName(bookmakerCode: String): String?


    /**
     * Get the activated bookmakers
     */
    suspend fun getBookmakerList(): List<BookmakerAutoLoginDetail>
}
