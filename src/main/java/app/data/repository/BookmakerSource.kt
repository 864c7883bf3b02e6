package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

interface BookmakerSource {
    suspend fun fetchBookmaker(): ResultState<PaymentDetails>
    /**
     * All three arguments are plain strings, so callers format the timestamp before calling.
     */
    suspend fun validateSelection(selection: String, param: String, timestamp: String): ResultState<Boolean>
}
