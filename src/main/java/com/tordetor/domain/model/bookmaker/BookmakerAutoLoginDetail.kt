/*
 * Bundles one bookmaker's credentials with an optional login URL, form field names, session field
 * and value, cta and redirects.
 */
package com.tordetor.domain.model.bookmaker

data class BookmakerAutoLoginDetail(
  val bookmaker: Bookmaker,
  val loginUrl: String? = null,
  val username: String,
  val password: String,
  val usernameField: String? = null,
  val passwordField: String? = null,
  val sessionField: String? = null,
  val sessionValue: String? = null,
  val cta: String? = null,
  val redirects: List<Redirect>? = null
)
