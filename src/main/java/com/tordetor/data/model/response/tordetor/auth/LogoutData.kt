/*
 * Logout response holding only a success flag; @Keep preserves it for reflection.
 */
package com.tordetor.data.model.response.tordetor.auth

import androidx.annotation.Keep

@Keep
data class LogoutData(
    val success: Boolean
)
