package com.tordetor.data

import com.tordetor.data.request.LoginBookieRequest
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerCredentials

/**
 * Logs in to the bookmaker identified by the credentials' code with the given request.
 */
class BookmakerSyncCoroutine(
    private val credentials: BookmakerCredentials,
    private val request: LoginBookieRequest,
    private val bookmaker: Bookmaker,
    private val repository: BookmakersRepositoryImpl,
    private val list: MutableList<Bookmaker>?,
) {
    /**
     * Each invocation makes one login call for the credentials' code and returns the service's
     * response unchanged.
     */
    suspend operator fun invoke() = repository.bookmakersService.loginBookmaker(
        credentials.bookmakerCode, request)
}
