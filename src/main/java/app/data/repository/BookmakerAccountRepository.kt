package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

interface BookmakerAccountRepository {
    suspend fun paymentDetails(): ResultState<PaymentDetails>
    suspend fun cancelWithdraw(value: String): ResultState<Boolean>
    suspend fun makeDeposit(value: String, pin: String, account: String, callBackUrl: String): ResultState<Boolean>
    suspend fun makeWithdraw(value: String, account: String, callBackUrl: String): ResultState<Boolean>
}
