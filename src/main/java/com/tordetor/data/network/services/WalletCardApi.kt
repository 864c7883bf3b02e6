/*
 * Declares wallet card endpoints that list payment method accounts, withdraw, deposit and cancel a
 * withdrawal.
 */
package com.tordetor.data.network.services

import com.tordetor.data.cashier.paymentmethod.PaymentDetails
import com.tordetor.data.cashier.transaction.CancelRequest
import com.tordetor.data.cashier.transaction.DepositRequest as DepositTransaction
import com.tordetor.data.cashier.transaction.WithdrawRequest
import com.tordetor.data.payment.DepositRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WalletCardApi {

    @GET("v1/customer/paymentmethodaccounts")
    suspend fun getPaymentMethodAccounts(): PaymentDetails

    /**
     * reason=Cancel is fixed in the path string, and Retrofit appends transactionCode, giving
     * cancelwithdraw?reason=Cancel&transactionCode=value.
     */
    @DELETE("v1/wallet/funds/card/cancelwithdraw?reason=Cancel")
    suspend fun cancelCardWithdraw(@Query("transactionCode") transactionCode: String): CancelRequest

    /**
     * Withdrawal also sends the payment DepositRequest as its body.
     */
    @POST("v1/wallet/funds/card/withdraw")
    suspend fun withdrawCard(@Body deposit: DepositRequest): WithdrawRequest

    /**
     * Sends the payment DepositRequest and decodes the cashier DepositRequest, imported as
     * DepositTransaction so the two names do not clash.
     */
    @POST("v1/wallet/funds/card/deposit")
    suspend fun depositCard(@Body deposit: DepositRequest): DepositTransaction
}
