/*
 * Bookmaker kinds keyed by a type string; UNRECOGNISED has a null type.
 */
package com.tordetor.domain.model.bookmaker

enum class BookmakerType(val type: String? = null) {
  TRADITIONAL("traditional"),
  EXCHANGE("exchange"),
  UNRECOGNISED(null);
}
