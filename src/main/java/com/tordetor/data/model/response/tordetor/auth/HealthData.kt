/*
 * Health response carrying a success flag and an optional message that defaults to null.
 */
package com.tordetor.data.model.response.tordetor.auth

import androidx.annotation.Keep

@Keep
data class HealthData(
    val success: Boolean,
    val message: String? = null,
)
