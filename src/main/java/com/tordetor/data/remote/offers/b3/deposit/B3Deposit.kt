/*
 * Gson-mapped deposit result with a success flag and the new balance, kept as a string.
 */
package com.tordetor.data.remote.offers.b3.deposit

import com.google.gson.annotations.SerializedName

data class B3Deposit(
   @SerializedName("DepositSuccessful") val isDepositSuccessful: Boolean,
   @SerializedName("NewBalance") val newBalance: String
)
