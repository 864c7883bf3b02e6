/*
 * Lists the three card schemes the bookmaker model can name.
 */
package com.tordetor.domain.model.bookmaker

enum class CardType {
  VISA,
  MAESTRO,
  MASTERCARD
}
