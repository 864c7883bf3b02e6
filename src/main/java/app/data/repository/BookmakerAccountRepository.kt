/*
 * Declares suspend calls to check an account, link one with a pin, and update one, both passing a
 * callback URL. Each of these three reports Boolean success in ResultState, while
 * fetchAccountStatus returns non-null PaymentDetails.
 */
package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

/** The CE bookmaker's wallet: payment accounts, deposits, withdrawals and their cancelling. */
interface BookmakerAccountRepository {
    suspend fun checkAccount(value: String?): ResultState<Boolean>
    suspend fun linkAccount(value: String?, pin: String?, account: String?, callBackUrl: String?): ResultState<Boolean>
    suspend fun updateAccount(value: String?, account: String?, callBackUrl: String?): ResultState<Boolean>
    suspend fun fetchAccountStatus(): ResultState<PaymentDetails>
}
