/*
 * Lists the states a transaction can be in, including UNRECOGNISED.
 */
package com.tordetor.domain.model.bookmaker

enum class TransactionStatus {
  APPROVED,
  PENDING,
  UNRECOGNISED
}
