/*
 * Calls the payment service through apiCall and turns its ResultState into domain results: payment
 * details for fetchBookmaker and a yes/no flag for validateSelection.
 */
package com.tordetor.data

import app.data.repository.BookmakerSource
import app.model.ResultState
import com.tordetor.data.deposit.WHDepositRequest
import com.tordetor.data.mapper.toPaymentDetails
import com.tordetor.data.network.services.ApiResponseModel
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.domain.model.bookmaker.PaymentDetails

class WhRepositoryImpl(private val service: ApiResponseModel) : BookmakerSource {
    override suspend fun fetchBookmaker(): ResultState<PaymentDetails> {
        return when (val response = apiCall { service.getPaymentDetails() }) {
            is ResultState.Success -> ResultState.Success(response.data.toPaymentDetails())
            else -> {
                // Any non-success state is returned as the same object, cast to the new result
                // type.
                @Suppress("UNCHECKED_CAST")
                response as ResultState<PaymentDetails>
            }
        }
    }

    override suspend fun validateSelection(paymentId: String?, amount: String?, paymentMethodCode: String?): ResultState<Boolean> {
        // WHDepositRequest takes the method code first, then the amount, then the payment ID,
        // which is not this method's parameter order.
        val response = apiCall { service.deposit(WHDepositRequest(paymentMethodCode, amount, paymentId)) }
        // A success maps to true only when the deposit response carries a non-null paymentId; a
        // null one yields Success(false).
        return when (response) {
            is ResultState.Success -> ResultState.Success(response.data.paymentId != null)
            else -> {
                @Suppress("UNCHECKED_CAST")
                response as ResultState<Boolean>
            }
        }
    }
}
