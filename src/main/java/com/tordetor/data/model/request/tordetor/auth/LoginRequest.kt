/*
 * Holds login credentials for Gson serialization, writing rememberMe under the hyphenated JSON key
 * remember-me.
 */
package com.tordetor.data.model.request.tordetor.auth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginRequest(
    val email: String,
    val password: String,
    @SerializedName("remember-me") val rememberMe: Boolean
)
