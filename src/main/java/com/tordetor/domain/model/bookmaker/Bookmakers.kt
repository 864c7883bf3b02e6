/*
 * Holds a list of bookmakers with two optional total balances, and can look a bookmaker up by
 * code.
 */
package com.tordetor.domain.model.bookmaker

data class Bookmakers(
    val bookmakers: List<Bookmaker>,
    val totalBalance: TotalBalance?,
    val totalKnownBookmakersBalance: TotalBalance?,
) {
  /**
   * Uses exact, case-sensitive string equality, and returns false when the list is empty.
   */
  fun hasBookmaker(bookmakerCode: String): Boolean =
      bookmakers.any { it.bookmakerCode == bookmakerCode }
}
