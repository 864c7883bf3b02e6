package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails
import com.tordetor.domain.model.bookmaker.TransactionsModel

interface AuthRepository {
    /**
     * credentials is a single String, passed before token.
     */
    suspend fun signIn(credentials: String, token: String): ResultState<Boolean>
    suspend fun registerAccount(email: String, password: String, displayName: String, userName: String): ResultState<Boolean>
    /**
     * All five new values are Strings in a fixed order, so a swapped argument still compiles.
     */
    suspend fun updateProfile(newEmail: String, newPassword: String, newDisplayName: String, newUserName: String, newPhoneNumber: String): ResultState<Boolean>

    suspend fun fetchAccountInfo(accountId: String): ResultState<TransactionsModel>
    suspend fun fetchAccountDetails(accountId: String): ResultState<PaymentDetails>
}
