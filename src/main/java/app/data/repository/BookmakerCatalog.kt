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

        /**
         * LinkedHashMap keeps insertion order, so grouped entries iterate in the order they were
         * added.
         */
        val groupedBookmakers: LinkedHashMap<String, List<BookmakerFreeBet>>
        val bookmakerList: List<Bookmaker>
        val recent: List<Bookmaker>
        val favourites: List<Bookmaker>
        val pinnedIds: List<String>
        /**
         * This and hiddenIds are var with a mutable list type, so callers may reassign them or
         * edit them in place.
         */
        var orderedIds: MutableList<String>
        val catalogVersion: Int
        val selectedIds: List<String>
    var hiddenIds: MutableList<String>

    suspend fun saveBookmaker(data: String): ResultState<String>
    suspend fun updateBookmaker(fields: BookmakerCredentials): ResultState<LoginResult>
    suspend fun deleteBookmaker(bookmakerId: String): ResultState<Boolean>
    suspend fun fetchCatalogFlow(): Flow<ResultState<Bookmakers>>
    suspend fun fetchDefaultBookmaker()
    suspend fun fetchBookmakerDetails(bookmakerId: String): ResultState<BookmakerDetail>
    suspend fun isBookmakerActive(format: String, ids: Boolean): ResultState<String>
    suspend fun refreshCatalog(): ResultState<Bookmakers>
    suspend fun fetchBookmakerIds(): List<String>

    /**
     * It returns a non-null Bookmaker, so a lookup by name cannot signal absence through null.
     */
    fun getBookmakerByName(findFilter:String): Bookmaker
    fun getCredentials(bookmakerId: String): BookmakerCredentials
    fun setFlag(ids: Boolean, name: String)
    fun hideBookmaker(value: String)
    fun clearCatalog()
}
