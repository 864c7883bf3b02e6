/*
 * Withdraw or deposit mode with its int code; fromCode maps 0 to WITHDRAW and any other value,
 * such as 7, to DEPOSIT.
 */
package com.tordetor.app.ui.account.bookmakers.deposit

enum class DepositWithdrawType(val code : Int) {
    WITHDRAW(0),
    DEPOSIT(1);

    companion object {
        fun fromCode(code: Int): DepositWithdrawType = when(code) {
            0 -> WITHDRAW
            else -> DEPOSIT
        }
    }

}
