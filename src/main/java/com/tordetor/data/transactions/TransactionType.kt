/*
 * Gson maps "Deposit" and "Withdraw" type strings onto these constants.
 */
package com.tordetor.data.transactions

import com.google.gson.annotations.SerializedName

enum class TransactionType {
    @SerializedName("Deposit")
    DEPOSIT,
    @SerializedName("Withdraw")
    WITHDRAW,
    UNRECOGNISED,
}
