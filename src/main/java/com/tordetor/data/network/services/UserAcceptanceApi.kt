/*
 * Declares calls that fetch the latest privacy policy and terms, read the acceptance status, and
 * accept the latest version of each document.
 */
package com.tordetor.data.network.services

import app.policy.model.PolicyResponse
import app.policy.model.PolicyStatus
import retrofit2.http.GET
import retrofit2.http.POST

interface UserAcceptanceApi {
    @GET("user-acceptance/v1/privacy-policy/get-latest")
    suspend fun getPrivacyPolicy(): PolicyResponse

    @GET("user-acceptance/v1/terms-and-conditions/get-latest")
    suspend fun getTermsAndConditions(): PolicyResponse

    @GET("user-acceptance/v1/get-acceptance-status")
    suspend fun getAcceptanceStatus(): PolicyStatus

    /**
     * Returns Unit, so only the status matters, and a non-2xx status surfaces as an HttpException.
     */
    @POST("user-acceptance/v1/terms-and-conditions/accept-latest")
    suspend fun acceptTermsAndConditions()

    @POST("user-acceptance/v1/privacy-policy/accept-latest")
    suspend fun acceptPrivacyPolicy()
}
