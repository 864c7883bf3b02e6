/*
 * Deposit body whose payments may be null, unlike CancelRequest; it prints as CEDeposit.
 */
package com.tordetor.data.cashier.transaction

data class DepositRequest(val payments: Payments?) {
    override fun toString() = "CEDeposit(payments=$payments)"
}
