/*
 * Gson maps DisplayText into number and MinDepositAmount into a BigDecimal, and either field may
 * be null.
 */
package com.tordetor.data.remote.offers.b3.payment

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class B3PaymentMethod(
   @SerializedName("DisplayText") val number: String?,
   @SerializedName("MinDepositAmount") val minimumDeposit: BigDecimal?
)
