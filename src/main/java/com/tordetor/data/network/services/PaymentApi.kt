/*
 * Declares two member payment calls: a GET for the available payment methods, and a POST that
 * creates a deposit from a CardAmountRequest body and returns the resulting B3Deposit.
 */
package com.tordetor.data.network.services

import com.tordetor.data.card.CardAmountRequest
import com.tordetor.data.remote.offers.b3.deposit.B3Deposit
import com.tordetor.data.remote.offers.b3.payment.B3PaymentMethod
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PaymentApi {
    @GET("v1/members/paymentmethod")
    suspend fun getPaymentMethods(): B3PaymentMethod

    @POST("v1/members/deposits")
    suspend fun createDeposit(@Body deposit: CardAmountRequest): B3Deposit
}
