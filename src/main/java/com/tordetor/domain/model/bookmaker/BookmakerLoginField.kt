/*
 * Login form field names and cta for one bookmaker code, plus an optional session field, session
 * value and redirects.
 */
package com.tordetor.domain.model.bookmaker

data class BookmakerLoginField(
  val bookmakerCode: String,
  val usernameField: String,
  val passwordField: String,
  val sessionField: String? = null,
  val sessionValue: String? = null,
  val cta: String,
  val redirects: List<Redirect>? = null
)
