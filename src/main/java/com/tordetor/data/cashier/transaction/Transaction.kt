/*
 * Describes one transaction, with its status and type taken from the TransactionStatus and
 * TransactionType enums; code is required, while amount and date may be null.
 */
package com.tordetor.data.cashier.transaction

import com.tordetor.data.transactions.TransactionStatus
import com.tordetor.data.transactions.TransactionType

data class Transaction(
    val status: TransactionStatus,
    val code: String,
    val amount: Double?,
    val type: TransactionType,
    val date: String?
) {
    override fun toString() =
        "CETransaction(status=$status, code=$code, amount=$amount, type=$type, date=$date)"
}
