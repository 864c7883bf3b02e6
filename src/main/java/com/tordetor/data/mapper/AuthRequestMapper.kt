/*
 * Maps account credentials onto auth request bodies: login carries the remember-me flag, while
 * sign-up sends the marketing consent as its communications field.
 */
package com.tordetor.data.mapper

import app.model.AccountCredentials
import com.tordetor.data.model.request.tordetor.auth.LoginRequest
import com.tordetor.data.model.request.tordetor.auth.SignUpRequest

internal fun AccountCredentials.toLoginRequest() =
    LoginRequest(
        email = email,
        password = password,
        rememberMe = rememberMe,
    )

internal fun AccountCredentials.toSignUpRequest() =
    SignUpRequest(
        email = email,
        password = password,
        communications = marketingConsent
    )
