/*
 * Pairs an account count with balances held as one String, not as numbers.
 */
package com.tordetor.domain.model.bookmaker

data class TotalBalance(val accounts: Int, val balances: String)
