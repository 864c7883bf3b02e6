/*
 * Declares two suspend calls: one loads possibly null PaymentDetails, and the other checks an
 * account with amount and currency, returning a Boolean.
 */
package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

/** The B3 bookmaker's payment details and deposits. */
interface BookmakerRepository {
    suspend fun fetchBookmakers(): ResultState<PaymentDetails?>
    suspend fun checkBookmakerAccount(accountNumber: String?, amount: String?, currency: String?): ResultState<Boolean>
}
