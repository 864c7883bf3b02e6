/*
 * Holds one required server response string; data class equality compares it.
 */
package com.tordetor.data.account

data class LogoutBookieData(
    val serverResponse: String
)
