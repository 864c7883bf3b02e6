/*
 * Names the kinds of bookmaker link, each carrying a lowercase string code; UNRECOGNISED carries
 * null.
 */
package com.tordetor.domain.model.bookmaker

enum class BookmakerLinkType(val type: String? = null) {
  API("api"),
  OAUTH("oauth"),
  CLICKOUT("clickout"),
  UNRECOGNISED(null),
}
