/*
 * Describes one transaction; amount and date may be null, and the date is kept as a String.
 */
package com.tordetor.domain.model.bookmaker

data class Transaction(
    val status: TransactionStatus,
    val code: String,
    val amount: Double?,
    val type: TransactionType,
    val date: String?,
)
