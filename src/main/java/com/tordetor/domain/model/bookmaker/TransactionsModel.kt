/*
 * Wraps a list of transactions in a single value.
 */
package com.tordetor.domain.model.bookmaker

data class TransactionsModel(val transactions: List<Transaction>)
