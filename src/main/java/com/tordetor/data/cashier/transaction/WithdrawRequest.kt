/*
 * Withdraw body that mirrors DepositRequest with nullable Payments and prints as CEWithdraw.
 */
package com.tordetor.data.cashier.transaction

data class WithdrawRequest(val payments: Payments?) {
    override fun toString() = "CEWithdraw(payments=$payments)"
}
