/*
 * Builds a bookmaker session by asking the bookmaker API for one bookmaker's account details and
 * for its status. Each call is wrapped by apiCall into a ResultState and run on
 * Dispatchers.Default. getBookmakerSession makes the two requests one after the other, then passes
 * both results to the private combineSession extension, and the outcome follows the
 * account-details result.
 */
package com.tordetor.data

import app.data.repository.ContentRepository
import app.model.BookmakerSession
import app.model.ResultState
import app.model.toDomain
import com.tordetor.data.account.BookmakerStatuses
import com.tordetor.data.mapper.toBookmakerUserSession
import com.tordetor.data.network.services.BookmakerApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.request.BookmakerFilter
import com.tordetor.data.userinfo.UserInfoData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmakersSessionRepositoryImpl(private val bookmakersService: BookmakerApi) :
    ContentRepository {

    override suspend fun getBookmakerSession(bookmaker: String): ResultState<BookmakerSession> {
        // The status request below starts only after this one finishes, and it is made even when
        // this one failed.
        val info = withContext(Dispatchers.Default) { apiCall { bookmakersService.getBookmakerAccountDetails(bookmaker) } }
        val bookmakerStatuses =
            withContext(Dispatchers.Default) { apiCall { bookmakersService.getBookmakersStatus(BookmakerFilter(setOf(bookmaker))) } }

        return info
            .combineSession(bookmaker, bookmakerStatuses)
    }

    private fun ResultState<UserInfoData>.combineSession(
        bookie: String,
        statuses: ResultState<BookmakerStatuses>
    ): ResultState<BookmakerSession> {
        return when (this) {
            is ResultState.Success -> {
                // The username is only known when the status request succeeded as well
                val username =
                    if (statuses is ResultState.Success) statuses.data.findStatusByBookie(bookie)?.username else null
                ResultState.Success(data.toBookmakerUserSession(bookie))
            }
            else -> toDomain()
        }
    }
}
