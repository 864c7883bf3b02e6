/*
 * Implements BookmakerRepository by passing each call to a BookmakerCatalog and keeps no state of
 * its own. Several suspend calls move the catalog work onto the CoroutineHolder background context
 * with withContext. The update stream is shifted there with flowOn. The remaining methods call the
 * catalog directly on the caller's thread.
 */
package app.domain

import app.domain.contract.BookmakerRepository
import app.core.coroutines.CoroutineHolder
import app.model.ResultState
import app.data.repository.BookmakerCatalog
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerCredentials
import com.tordetor.domain.model.bookmaker.Bookmakers
import com.tordetor.domain.model.bookmaker.LoginResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

class BookmakersInteractor(
    private val bookmakersRepository: BookmakerCatalog,
    private val coroutineContextProvider: CoroutineHolder
) : BookmakerRepository {

    /**
     * A null catalog list becomes an empty list, so callers never get null here; getBookmakerCodes
     * does the same for selected IDs.
     */
    override fun getBookmakerItems(): List<Bookmaker> = bookmakersRepository.getBookmakerList().orEmpty()
    /**
     * Unlike the withContext calls below, this refresh runs in the caller's coroutine context.
     */
    override suspend fun refreshBookmakers() = bookmakersRepository.refreshCatalog()
    override suspend fun getBookmakerUpdates(): Flow<ResultState<Bookmakers>> =
        bookmakersRepository.fetchCatalogFlow().flowOn(coroutineContextProvider.backgroundContext)
    override suspend fun getBookmakerIds(): List<String> = withContext(coroutineContextProvider.backgroundContext) { bookmakersRepository.fetchBookmakerIds() }
    override fun setBookmakerFlag(flag: Boolean, bookmakerCode: String) = bookmakersRepository.setFlag(flag, bookmakerCode)
    override fun getBookmakerCount(): Int = bookmakersRepository.getCatalogVersion()
    override fun clearBookmakers() = bookmakersRepository.clearCatalog()

    /**
     * No context switch here, so the catalog check runs on whatever dispatcher the caller uses.
     */
    override suspend fun isBookmakerActiveFor(bookmakerCode: String): ResultState<Boolean> = bookmakersRepository.isBookmakerActive(bookmakerCode)
    override suspend fun saveBookmaker(bookmakerCode: String, flag: Boolean): ResultState<String?> = withContext(coroutineContextProvider.backgroundContext) { bookmakersRepository.updateBookmaker(bookmakerCode, flag) }
    override fun getBookmakerCodes(): List<String> = bookmakersRepository.getSelectedIds().orEmpty()

    override suspend fun linkBookmaker(credentials: BookmakerCredentials): ResultState<LoginResult> = withContext(coroutineContextProvider.backgroundContext) { bookmakersRepository.saveBookmaker(credentials) }
    override fun getActiveBookmakers(): List<Bookmaker>? = bookmakersRepository.getFavourites()
    override fun getInactiveBookmakers(): List<Bookmaker> = bookmakersRepository.getRecent()
    override suspend fun getBookmakerLogo(bookmakerCode: String): ResultState<String?> = withContext(coroutineContextProvider.backgroundContext) { bookmakersRepository.deleteBookmaker(bookmakerCode) }

    /**
     * A null code returns null without touching the catalog; any other code is looked up through
     * getBookmakerByName.
     */
    override fun findBookmakerByCode(code: String?): Bookmaker? = code?.let { bookmakersRepository.getBookmakerByName(it) }
    override fun getBookmaker(bookmakerCode: String): BookmakerCredentials? = bookmakersRepository.findBookmaker(bookmakerCode)
}
