/*
 * Receives bookmaker code, cancellation code and formatted amount of a withdrawal.
 */
package com.tordetor.app.ui.views.bookmakers

interface OnTransactionCancelListener {
    fun onCancelClicked(
        bookie: String,
        transactionCancellationCode: String,
        transactionAmount: String
    )
}
