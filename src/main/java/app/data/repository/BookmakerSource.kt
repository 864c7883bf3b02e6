package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

interface BookmakerSource {
    suspend fun paymentDetails(): ResultState<PaymentDetails>
    suspend fun makeDeposit(paymentId: String, amount: String, paymentMethodCode: String): ResultState<Boolean>
}
