/*
 * Tracks one bookmaker's auto-login state, changed in place, with an optional error URL.
 */
package com.tordetor.domain.model.bookmaker

data class BookmakerAutoLoginStatus(
  val bookmaker: Bookmaker,
  var state: AutoLoginState,
  var errorUrl: String? = null,
) {
  enum class AutoLoginState {
    LOGGED_OUT,
    LOGGED_IN,
    ERROR,
  }
}
