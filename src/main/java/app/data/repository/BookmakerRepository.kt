package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

interface BookmakerRepository {
    suspend fun fetchBookmakers(): ResultState<PaymentDetails>
    /**
     * Argument order matters, because all three are Strings and a swap compiles silently.
     */
    suspend fun checkBookmakerAccount(name: String, username: String, password: String): ResultState<Boolean>
}
