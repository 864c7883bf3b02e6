/*
 * Lists the directions a transaction can take, including UNRECOGNISED.
 */
package com.tordetor.domain.model.bookmaker

enum class TransactionType {
  DEPOSIT,
  WITHDRAW,
  UNRECOGNISED
}
