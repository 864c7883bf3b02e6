package app.domain

import app.domain.contract.BookmakerSource2
import app.model.ResultState
import app.data.repository.AccountRepository
import app.data.repository.BookmakerCatalog
import com.tordetor.domain.model.bookmaker.BookmakersWithSignUpOffers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class GetBookmakersUseCaseImpl(
    private val offersHubRepository: AccountRepository,
    private val bookmakersRepository: BookmakerCatalog
) : BookmakerSource2 {
    override suspend fun getBookmakerStream(): Flow<ResultState<BookmakersWithSignUpOffers>> {
        // The try covers only these calls, so exceptions thrown while the returned flow is
        // collected reach the collector.
        return try {
            // Accounts are fetched once, and every catalog emission is matched against this same
            // snapshot.
            val accounts = offersHubRepository.getAccounts()
            val bookmakerFlow = bookmakersRepository.fetchCatalogFlow()
            bookmakerFlow.map { result ->
                when(result) {
                    is ResultState.Success -> {
                        // Only the first list goes through findBookmakerProcessed, and the second
                        // is kept unchanged.
                        val (list1, list2) = result.value
                        val mappedList1 = list1.map { bookmaker ->
                            findBookmakerProcessed(bookmaker, accounts)
                        }
                        ResultState.Success(BookmakersWithSignUpOffers(mappedList1, list2))
                    }
                    is ResultState.Error -> result
                    is ResultState.Loading -> result
                }
            }
        } catch (e: Throwable) {
            // Any failure while loading turns into a single error state
            flowOf(ResultState.Error())
        }
    }
}
