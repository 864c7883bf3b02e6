/*
 * Bridges the payment API to the bookmaker repository by wrapping each service call in apiCall and
 * turning a successful response into a domain value. Any result that is not a Success is returned
 * as the same state object, cast to the new result type.
 */
package com.tordetor.data

import app.model.ResultState
import app.data.repository.BookmakerRepository
import com.tordetor.data.card.CardAmountRequest
import com.tordetor.data.mapper.toPaymentMethod
import com.tordetor.data.network.services.PaymentApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.domain.model.bookmaker.PaymentDetails

class B3RepositoryImpl(
    private val service: PaymentApi,
) : BookmakerRepository {

    override suspend fun fetchBookmakers(): ResultState<PaymentDetails?> {
        val result = apiCall {
            service.getPaymentMethods()
        }

        if (result is ResultState.Success) {
            // A missing or empty card number means there are no payment details
            val number = result.data.number
            // Only null or "" count as missing here, so a number made only of spaces still
            // produces a payment method.
            if (number != null && number.length > 0) {
                return ResultState.Success(
                    PaymentDetails(
                        listOf(result.data.toPaymentMethod())
                    )
                )
            } else {
                return ResultState.Success(null)
            }
        }

        // This is reached only for non-Success states, so the cast changes just the generic type
        // of the state that apiCall returned.
        @Suppress("UNCHECKED_CAST")
        return result as ResultState<PaymentDetails?>
    }

    override suspend fun checkBookmakerAccount(
        accountNumber: String?,
        amount: String?,
        currency: String?
    ): ResultState<Boolean> {
        val result = apiCall {
            // The account number is sent in the cv2 field, and currency is never sent.
            service.createDeposit(CardAmountRequest(
                amount = amount,
                cv2 = accountNumber
            ))
        }

        if (result is ResultState.Success) {

            // A declined deposit still returns Success(false) rather than an error state.
            return ResultState.Success(result.data.isDepositSuccessful)
        }

        @Suppress("UNCHECKED_CAST")
        return result as ResultState<Boolean>
    }
}
