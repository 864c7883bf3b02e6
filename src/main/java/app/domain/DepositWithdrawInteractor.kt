package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.AuthRepository
import app.domain.contract.BookieRemoteDataSource
import app.model.ResultState
import com.tordetor.domain.model.bookmaker.PaymentDetails
import kotlinx.coroutines.withContext

/**
 * Every call runs on the background context and returns the repository's ResultState unchanged.
 * Exceptions thrown by the repository are not caught here.
 */
internal class DepositWithdrawInteractor(
    private val depositRepository: AuthRepository,
    private val coroutineContextProvider: CoroutineHolder,
) : BookieRemoteDataSource {

    override suspend fun cancelWithdraw(
        bookiePreference: String,
        validator: String
    ): ResultState<Boolean> = withContext(coroutineContextProvider.backgroundContext) {
        depositRepository.signIn(
            bookiePreference,
            validator
        )
    }

    override suspend fun makeWithdraw(
            sessionToken: String,
            userId: String,
            currencyType: String,
            paymentMethod: String
    ): ResultState<Boolean> =
        withContext(coroutineContextProvider.backgroundContext) {
            depositRepository.registerAccount(
                sessionToken,
                userId,
                currencyType,
                paymentMethod
            )
        }

    /**
     * userId comes before sessionToken here, which is the reverse of makeWithdraw. The order must
     * match updateProfile because both are plain Strings and a swap would not fail to compile.
     */
    override suspend fun makeDeposit(
        userId: String,
        sessionToken: String,
        currencyType: String,
        paymentMethod: String,
        accountNumber: String
    ): ResultState<Boolean> {
        return withContext(coroutineContextProvider.backgroundContext) {
            depositRepository.updateProfile(
                userId,
                sessionToken,
                currencyType,
                paymentMethod,
                accountNumber,
            )
        }
    }

    /**
     * The prefer value is forwarded to fetchAccountDetails as given.
     */
    override suspend fun getPaymentDetails(prefer: String): ResultState<PaymentDetails> {
        return withContext(coroutineContextProvider.backgroundContext) {
            depositRepository.fetchAccountDetails(prefer)
        }
    }
}
