package app.data.repository

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

/** The WH bookmaker's payment details and deposits. */
interface BookmakerSource {
    suspend fun fetchBookmaker(): ResultState<PaymentDetails>
    suspend fun validateSelection(paymentId: String?, amount: String?, paymentMethodCode: String?): ResultState<Boolean>
}
