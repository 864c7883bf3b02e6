package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

interface BookmakerRepository {
    suspend fun paymentDetails(): ResultState<PaymentDetails?>
    suspend fun makeDeposit(accountNumber: String, amount: String, currency: String): ResultState<Boolean>
}
