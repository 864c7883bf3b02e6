/*
 * Declares suspend calls keyed by a nullable bookmaker code that fetch payment details and
 * transactions or make and cancel deposits and withdrawals, each wrapping its outcome in
 * ResultState, with the three mutating calls reporting a Boolean.
 */
package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails
import com.tordetor.domain.model.bookmaker.TransactionsModel

interface AuthRepository {
    suspend fun getPaymentDetails(bookieCode: String?): ResultState<PaymentDetails?>
    suspend fun fetchAccountInfo(bookieCode: String?): ResultState<TransactionsModel?>
    suspend fun makeDeposit(bookieCode: String?, id: String?, cardId: String?, cardNumber: String?, expiryDate: String?): ResultState<Boolean>
    suspend fun makeWithdraw(bookieCode: String?, id: String?, cardId: String?, cardNumber: String?): ResultState<Boolean>
    suspend fun cancelWithdraw(bookieCode: String?, id: String?): ResultState<Boolean>
}
