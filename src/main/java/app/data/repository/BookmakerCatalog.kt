/*
 * Declares the bookmaker catalog. Suspend calls load the catalog, one of them as a Flow of
 * ResultState, along with details, the default entry, ids and activity status, and they save,
 * update or delete a bookmaker by code. Plain getters and setters cover bookmaker lists, several
 * of them nullable, and code lists for selected, hidden, pinned and ordered entries.
 */
package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerCredentials
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.bookmaker.Bookmakers
import com.tordetor.domain.model.bookmaker.LoginResult
import kotlinx.coroutines.flow.Flow

interface BookmakerCatalog {
    fun findBookmaker(bookmakerCode: String?): BookmakerCredentials?
    suspend fun isBookmakerActive(bookmakerCode: String): ResultState<Boolean>
    fun getBookmakerList(): List<Bookmaker>?
    suspend fun refreshCatalog()
    suspend fun fetchCatalogFlow(): Flow<ResultState<Bookmakers>>
    suspend fun fetchBookmakerIds(): List<String>
    fun setFlag(authenticated: Boolean, bookmakerCode: String)
    fun getCatalogVersion(): Int
    /**
     * isWithdraw selects the kind of update, and the String payload inside ResultState may be
     * null.
     */
    suspend fun updateBookmaker(bookmakerCode: String, isWithdraw: Boolean): ResultState<String?>
    fun getSelectedIds(): List<String>?
    suspend fun saveBookmaker(credentials: BookmakerCredentials): ResultState<LoginResult>
    fun getFavourites(): List<Bookmaker>?
    fun getRecent(): List<Bookmaker>
    suspend fun deleteBookmaker(bookmakerCode: String): ResultState<String?>
    /**
     * Takes a bookmaker code as its key and may return null.
     */
    fun getBookmakerByName(bookmakerCode: String): Bookmaker?
    fun clearCatalog()
    /**
     * The LinkedHashMap return type fixes key iteration to insertion order for callers, and a null
     * return stands apart from an empty map.
     */
    fun getGroupedBookmakers(): LinkedHashMap<String, List<BookmakerFreeBet>>?
    fun getHiddenIds(): List<String>
    fun hideBookmaker(bookmakerCode: String)
    fun getPinnedIds(): List<String>
    fun getOrderedIds(): List<String>
    /**
     * Replaces the ordered codes with the given list, and getOrderedIds reads them back.
     */
    fun setOrderedIds(bookmakerCodes: List<String>)
    suspend fun fetchDefaultBookmaker(): ResultState<Bookmakers>
    fun setPinnedIds(bookmakerCodes: List<String>)
    suspend fun fetchBookmakerDetails(bookmakerCode: String): ResultState<BookmakerDetail?>
}
