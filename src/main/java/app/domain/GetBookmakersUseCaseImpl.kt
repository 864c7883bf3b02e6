/*
 * Pairs bookmaker wall offers, loaded up front, with the bookmaker catalog flow into one stream of
 * result states, and falls back to a one-item error stream if either load throws.
 */
package app.domain

import app.domain.contract.BookmakersWithOffersSource
import app.model.ResultState
import app.data.repository.AccountRepository
import app.data.repository.BookmakerCatalog
import com.tordetor.domain.model.bookmaker.BookmakersWithSignUpOffers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class GetBookmakersUseCaseImpl(
    private val offersHubRepository: AccountRepository,
    private val bookmakersRepository: BookmakerCatalog
) : BookmakersWithOffersSource {
    override suspend fun getBookmakerStream(): Flow<ResultState<BookmakersWithSignUpOffers>> {
        return try {
            // Offers load before the catalog flow is requested, so a failure here skips the
            // catalog call.
            val accounts = offersHubRepository.getBookmakerWallOffers()
            val bookmakerFlow = bookmakersRepository.fetchCatalogFlow()
            // Errors raised later, while the returned flow is collected, are not caught by this
            // try.
            @Suppress("UNCHECKED_CAST")
            BookmakersFlow(bookmakerFlow, accounts) as Flow<ResultState<BookmakersWithSignUpOffers>>
        } catch (e: Throwable) {
            // Any failure while loading turns into a single error state
            flowOf(ResultState.Error())
        }
    }
}
