/*
 * Minimal status and code pair for a transaction outcome, where both values may be null.
 */
package com.tordetor.data.cashier.transaction

data class TransactionResult(
    val status: String?,
    val code: String?
) {
    override fun toString() = "CETransactionResult(status=$status, code=$code)"
}
