/*
 * Implements BookieRemoteDataSource by handing each call to AuthRepository on the background
 * context and returning its ResultState unchanged. The interface names differ from the repository
 * calls they reach: isBookieFavourite goes to cancelWithdraw, updateBookieNotification to
 * makeWithdraw, updateBookiePreference to makeDeposit, and getBookmakerDetails to
 * getPaymentDetails. The class holds no state beyond its two injected dependencies.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.AuthRepository
import app.domain.contract.BookieRemoteDataSource
import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails
import kotlinx.coroutines.withContext

internal class DepositWithdrawInteractor(
    private val depositRepository: AuthRepository,
    private val coroutineContextProvider: CoroutineHolder,
) : BookieRemoteDataSource {

    /**
     * Both strings go to cancelWithdraw in the order received, and its Boolean result is returned
     * inside the repository's ResultState.
     */
    override suspend fun isBookieFavourite(
        bookiePreference: String,
        validator: String
    ): ResultState<Boolean> = withContext(coroutineContextProvider.backgroundContext) {
        depositRepository.cancelWithdraw(
            bookiePreference,
            validator
        )
    }

    /**
     * sessionToken is passed before userId, matching makeWithdraw. All four parameters are
     * Strings, so the compiler would not catch a reordering.
     */
    override suspend fun updateBookieNotification(
            sessionToken: String,
            userId: String,
            currencyType: String,
            paymentMethod: String
    ): ResultState<Boolean> =
        withContext(coroutineContextProvider.backgroundContext) {
            depositRepository.makeWithdraw(
                sessionToken,
                userId,
                currencyType,
                paymentMethod
            )
        }

    /**
     * userId comes before sessionToken here, which is the reverse of updateBookieNotification. The order must
     * match makeDeposit because both are plain Strings and a swap would not fail to compile.
     */
    override suspend fun updateBookiePreference(
        userId: String,
        sessionToken: String,
        currencyType: String,
        paymentMethod: String,
        accountNumber: String
    ): ResultState<Boolean> {
        return withContext(coroutineContextProvider.backgroundContext) {
            depositRepository.makeDeposit(
                userId,
                sessionToken,
                currencyType,
                paymentMethod,
                accountNumber,
            )
        }
    }

    /**
     * The prefer value is forwarded to getPaymentDetails as given.
     */
    override suspend fun getBookmakerDetails(prefer: String): ResultState<PaymentDetails?> {
        // The ResultState may carry a null PaymentDetails, which is returned without any check.
        return withContext(coroutineContextProvider.backgroundContext) {
            depositRepository.getPaymentDetails(prefer)
        }
    }
}
