/*
 * Gson maps "Approved" and "Pending" status strings onto these constants.
 */
package com.tordetor.data.transactions

import com.google.gson.annotations.SerializedName

enum class TransactionStatus {
    @SerializedName("Approved")
    APPROVED,
    @SerializedName("Pending")
    PENDING,
    UNRECOGNISED,
}
