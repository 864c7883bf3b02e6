package app.domain.contract

import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerCredentials
import com.tordetor.domain.model.bookmaker.Bookmakers
import com.tordetor.domain.model.bookmaker.LoginResult
import app.model.ResultState
import kotlinx.coroutines.flow.Flow

/**
 * Bookmaker repository interface
 */
interface BookmakerRepository {

    /**
     * Retrieve inactive bookmakers
     */
    fun getInactiveBookmakers(): List<Bookmaker>

    /**
     * Get active bookmakers
     */
    fun getActiveBookmakers(): List<Bookmaker>?

    /**
     * Get bookmaker logo
     */
    suspend fun getBookmakerLogo(bookmakerCode: String): ResultState<String?>

    /**
     * Fetch bookmakers
     */
    suspend fun refreshBookmakers()

    /**
     * Gets the bookmaker ids
     */
    suspend fun getBookmakerIds(): List<String>

    /**
     * Set bookmaker flag
     */
    fun setBookmakerFlag(flag: Boolean, bookmakerCode: String)

    /**
     * Save bookmaker flag
     */
    suspend fun saveBookmaker(bookmakerCode: String, flag: Boolean): ResultState<String?>

    /**
     * Retrieves the bookmaker updates
     */
    suspend fun getBookmakerUpdates(): Flow<ResultState<Bookmakers?>>

    /**
     * Retrieves the bookmaker codes
     * @return bookmaker codes[List]
     */
    fun getBookmakerCodes(): List<String>

    /**
     * Retrieves the bookmaker
     */
    fun getBookmakerItems(): List<Bookmaker>

    /**
     * Get bookmaker credentials
     */
    fun getBookmaker(bookmakerCode: String): BookmakerCredentials?

    /**
     * Checks if bookmaker is active
     */
    suspend fun isBookmakerActiveFor(bookmakerCode: String): ResultState<Boolean>

    /**
     * Check if bookmaker is active
     */
    fun hasBookmaker(bookmakerCode: String): Boolean {
        // Default method built only on getActiveBookmakers(). A null list gives false, as does an
        // empty one or one without this code. Matching is exact, case-sensitive String equality,
        // so "abc" does not match "ABC". Example: active codes [A, B] give true for A and false
        // for C. Each call first maps the whole list to codes.
        return getActiveBookmakers()?.map { it.bookmakerCode }
            ?.contains(bookmakerCode) ?: false
    }

    /**
     * Save bookmaker credentials
     */
    suspend fun linkBookmaker(bookmakerDetail: BookmakerCredentials): ResultState<LoginResult>

    /**
     * Get bookmaker count
     */
    fun getBookmakerCount(): Int

    /**
     * Clear bookmakers
     */
    fun clearBookmakers()

    /**
     * Find bookmaker by code
     */
    fun findBookmakerByCode(bookmakerCode: String?): Bookmaker?
}
