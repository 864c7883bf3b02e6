/*
 * Top-level cancel body that holds a non-null CancelPayments and prints itself as CECancel.
 */
package com.tordetor.data.cashier.transaction

data class CancelRequest(val payments: CancelPayments) {
    override fun toString() = "CECancel(payments=$payments)"
}
