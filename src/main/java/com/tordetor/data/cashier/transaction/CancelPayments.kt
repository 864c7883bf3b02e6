/*
 * Carries the TransactionResult of a cancel, which sits inside CancelRequest; both values are
 * non-null.
 */
package com.tordetor.data.cashier.transaction

data class CancelPayments(val transaction: TransactionResult) {
    override fun toString() = "CECancelPayments(transaction=$transaction)"
}
