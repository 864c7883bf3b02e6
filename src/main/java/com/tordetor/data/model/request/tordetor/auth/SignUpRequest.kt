/*
 * Sign-up payload; its fields are private, so outside code reaches them only through reflection.
 */
package com.tordetor.data.model.request.tordetor.auth

import androidx.annotation.Keep

@Keep
data class SignUpRequest(
    private val email: String,
    private val password: String,
    private val communications: Boolean
)
