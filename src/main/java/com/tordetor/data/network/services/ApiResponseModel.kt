/*
 * Retrofit suspend calls. The first reads the payment details, and the second posts a deposit
 * request and returns the resulting deposit.
 */
package com.tordetor.data.network.services

import com.tordetor.data.deposit.WHDepositRequest
import com.tordetor.data.payment.deposit.WHDeposit
import com.tordetor.data.payment.method.WHPaymentDetails
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The WH bookmaker's payment service.
 */
interface ApiResponseModel {

    @GET("v1/payments/details")
    suspend fun getPaymentDetails(): WHPaymentDetails

    /**
     * The request object is serialised as the POST body.
     */
    @POST("v1/payments/deposit")
    suspend fun deposit(@Body request: WHDepositRequest): WHDeposit
}
