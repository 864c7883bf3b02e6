package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

interface BookmakerAccountRepository {
    suspend fun checkAccount(accountId: String): ResultState<Boolean>
    suspend fun linkAccount(bookmakerName: String, username: String, password: String, accountId: String): ResultState<Boolean>
    /**
     * isVerified is passed as a String, not a Boolean, and all three arguments are Strings.
     */
    suspend fun updateAccount(bookmakerId: String, update: String, isVerified: String): ResultState<Boolean>
    suspend fun fetchAccountStatus(): ResultState<PaymentDetails>
}
