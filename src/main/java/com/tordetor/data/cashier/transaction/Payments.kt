/*
 * Holds a nullable TransactionResult and is shared by DepositRequest and WithdrawRequest.
 */
package com.tordetor.data.cashier.transaction

data class Payments(val transaction: TransactionResult?) {
    override fun toString() = "CEPayments(transaction=$transaction)"
}
