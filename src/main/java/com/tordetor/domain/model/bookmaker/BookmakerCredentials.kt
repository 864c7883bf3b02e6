/*
 * Holds credentials entered for one bookmaker code; keepCredentials defaults to false.
 */
package com.tordetor.domain.model.bookmaker

data class BookmakerCredentials(
  val bookmakerCode: String,
  val email: String,
  val password: String,
  val keepCredentials: Boolean = false
)
