/*
 * Login response read by Gson: hyphenated keys such as bet-api-key, device-id and user-id map to
 * camelCase properties, and success maps to isSuccess.
 */
package com.tordetor.data.model.response.tordetor.auth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginData(
    @SerializedName("success") val isSuccess: Boolean,
    val message: String?,
    val messageCode: String?,
    val token: String,
    @SerializedName("bet-api-key") val betApiKey: String,
    @SerializedName("device-id") val deviceId: String,
    @SerializedName("user-id") val userId: String
)
