/*
 * Each method makes one WalletCardApi call through apiCall and turns a successful ResultState into
 * a domain result: payment details for the status query, and a Boolean for the other three calls,
 * read from the transaction code or status in the response. Non-success results are cast and
 * returned, so callers see the same state the network layer produced. linkAccount and
 * updateAccount build the same DepositRequest shape and differ only in the pin and the redirect
 * settings.
 */
package com.tordetor.data

import app.model.ResultState
import app.data.repository.BookmakerAccountRepository
import com.tordetor.data.payment.AccountDetails
import com.tordetor.data.payment.DepositRequest
import com.tordetor.data.payment.DepositMethod
import com.tordetor.data.payment.RedirectConfig
import com.tordetor.data.mapper.toPaymentDetails
import com.tordetor.data.network.services.WalletCardApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.network.services.toDomain
import com.tordetor.domain.model.bookmaker.PaymentDetails

class CERepositoryImpl(
    private val service: WalletCardApi
) : BookmakerAccountRepository {
    override suspend fun fetchAccountStatus(): ResultState<PaymentDetails> {
        val result = apiCall { service.getPaymentMethodAccounts() }
        return if (result is ResultState.Success) {
            ResultState.Success(result.data.toPaymentDetails())
        } else {
            // Non-success results are handed on unchanged
            result as ResultState<PaymentDetails>
        }
    }

    override suspend fun checkAccount(value: String?): ResultState<Boolean> {
        // A null value is sent as an empty string.
        val result = apiCall { service.cancelCardWithdraw(value.orEmpty()) }
        return if (result is ResultState.Success) {
            // True whenever the transaction carries any code, whatever its value.
            ResultState.Success(result.data.payments.transaction.code != null)
        } else {
            result as ResultState<Boolean>
        }
    }

    override suspend fun linkAccount(
        value: String?,
        pin: String?,
        account: String?,
        callBackUrl: String?
    ): ResultState<Boolean> {
        val requestBody = DepositRequest(
            value,
            DepositMethod(
                callBackUrl,
                AccountDetails(account, pin),
                RedirectConfig("www.wagerhub.example", "www.wagerhub.example")
            )
        )
        val result = apiCall { service.depositCard(requestBody) }
        return if (result is ResultState.Success) {
            // Only the exact lowercase status approved yields true; a missing payments or
            // transaction object yields false rather than a failure.
            ResultState.Success(result.data.payments?.transaction?.status == "approved")
        } else {
            result as ResultState<Boolean>
        }
    }

    override suspend fun updateAccount(
        value: String?,
        account: String?,
        callBackUrl: String?
    ): ResultState<Boolean> {
        // Same body shape as linkAccount, but with no pin and no redirect settings.
        val requestBody = DepositRequest(
            value,
            DepositMethod(
                callBackUrl,
                AccountDetails(account, null),
                null
            )
        )
        val result = apiCall { service.withdrawCard(requestBody) }
        return if (result is ResultState.Success) {
            // A missing payments, transaction or code gives false; any code present gives true.
            ResultState.Success(result.data.payments?.transaction?.code != null)
        } else {
            result as ResultState<Boolean>
        }
    }
}
