/*
 * Routes payment calls to one of three injected bookmaker repositories, picked from the code that
 * BookmakerCode.getBookieCode resolves from the given string. Each method passes through the
 * chosen repository's ResultState unchanged. Codes with no mapping get a successful empty result
 * (null or false) rather than an error, so callers must check the value as well as the state.
 */
package com.tordetor.data

import app.model.BookmakerCode
import app.model.ResultState
import app.data.repository.AuthRepository
import app.data.repository.BookmakerAccountRepository
import app.data.repository.BookmakerRepository
import app.data.repository.BookmakerSource
import com.tordetor.domain.model.bookmaker.PaymentDetails
import com.tordetor.domain.model.bookmaker.TransactionsModel

class DepositRepositoryImpl(
    private val ceRepository: BookmakerAccountRepository,
    private val whRepository: BookmakerSource,
    private val b3Repository: BookmakerRepository
) : AuthRepository {

    /**
     * WH, CE and B3 each use a different repository fetch; any other resolved code returns
     * Success(null).
     */
    override suspend fun getPaymentDetails(bookieCode: String?): ResultState<PaymentDetails?> {
        return when (BookmakerCode.getBookieCode(bookieCode)) {
            BookmakerCode.WH -> whRepository.fetchBookmaker()
            BookmakerCode.CE -> ceRepository.fetchAccountStatus()
            BookmakerCode.B3 -> b3Repository.fetchBookmakers()
            else -> ResultState.Success(null)
        }

    }

    /**
     * Returns Success(null) for every code and calls no repository.
     */
    override suspend fun fetchAccountInfo(bookieCode: String?): ResultState<TransactionsModel?> {
        return ResultState.Success(null)
    }

    /**
     * Only the CE path receives expiryDate; WH and B3 get id, cardId and cardNumber alone.
     */
    override suspend fun makeDeposit(
        bookieCode: String?,
        id: String?,
        cardId: String?,
        cardNumber: String?,
        expiryDate: String?,
    ): ResultState<Boolean> {
        return when (BookmakerCode.getBookieCode(bookieCode)) {
            BookmakerCode.WH -> whRepository.validateSelection(id, cardId, cardNumber)
            BookmakerCode.CE -> ceRepository.linkAccount(id, cardId, cardNumber, expiryDate)
            BookmakerCode.B3 -> b3Repository.checkBookmakerAccount(id, cardId, cardNumber)
            else -> ResultState.Success(false)
        }
    }

    /**
     * Only CE supports withdrawal; every other code gets Success(false), which callers see as done
     * without error but not carried out.
     */
    override suspend fun makeWithdraw(
        bookieCode: String?,
        id: String?,
        cardId: String?,
        cardNumber: String?,
    ): ResultState<Boolean> {
        return when (BookmakerCode.getBookieCode(bookieCode)) {
            BookmakerCode.CE -> ceRepository.updateAccount(id, cardId, cardNumber)
            else -> ResultState.Success(false)
        }
    }

    /**
     * As with makeWithdraw, only CE is handled and the rest get Success(false).
     */
    override suspend fun cancelWithdraw(bookieCode: String?, id: String?): ResultState<Boolean> {
        return when (BookmakerCode.getBookieCode(bookieCode)) {
            BookmakerCode.CE -> ceRepository.checkAccount(id)
            else -> ResultState.Success(false)
        }
    }
}
