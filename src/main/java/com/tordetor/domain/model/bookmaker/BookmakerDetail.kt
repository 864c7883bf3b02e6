/*
 * Pairs a bookmaker with a username and transactions model, both nullable.
 */
package com.tordetor.domain.model.bookmaker

data class BookmakerDetail(
  val bookmaker: Bookmaker,
  val username: String?,
  val transactionsModel: TransactionsModel?,
)
