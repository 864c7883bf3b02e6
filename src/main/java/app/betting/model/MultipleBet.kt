package app.betting.model

import app.model.Odd

/**
 * A multiple bet with its number of lines, type and odds.
 */
data class MultipleBet(
    val betNumber: String,
    val numberOfLines: Int,
    val betType: String,
    val odds: Odd
)
