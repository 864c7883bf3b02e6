/*
 * Exposes two bookmaker queries. Each one switches to the holder's background context, asks the
 * catalog, and returns the catalog's ResultState unchanged.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.BookmakerCatalog
import app.domain.contract.BookmakerLookup
import app.model.ResultState
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import kotlinx.coroutines.withContext

class BookmakerDetailsInteractor(
    private val bookmakersRepository: BookmakerCatalog,
    private val coroutineContextProvider: CoroutineHolder
) : BookmakerLookup {

    /**
     * A null detail inside the result comes straight from the catalog, and this method adds no
     * check for it.
     */
    override suspend fun findBookmaker(
        id: String,
    ): ResultState<BookmakerDetail?> = withContext(coroutineContextProvider.backgroundContext) {
        bookmakersRepository.fetchBookmakerDetails(id)
    }

    override suspend fun isBookmakerEnabled(
        id: String,
    ): ResultState<Boolean> = withContext(coroutineContextProvider.backgroundContext) {
        bookmakersRepository.isBookmakerActive(id)
    }
}
