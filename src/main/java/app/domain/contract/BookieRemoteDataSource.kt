/*
 * Declares the remote calls for bookmaker data. Notification updates, preference updates and
 * favourite checks report their outcome as ResultState<Boolean>, while getBookmakerDetails may
 * hold a null PaymentDetails inside its result.
 */
package app.domain.contract

import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails

interface BookieRemoteDataSource {
    suspend fun updateBookieNotification(accountCode: String, updateType: String, configParams: String, categoryCode: String): ResultState<Boolean>
    suspend fun isBookieFavourite(accountCode: String, itemId: String): ResultState<Boolean>
    suspend fun getBookmakerDetails(itemId: String): ResultState<PaymentDetails?>
    suspend fun updateBookiePreference(accountCode: String, itemId: String, itemType: String, preferenceValue: String, operation: String): ResultState<Boolean>
}
