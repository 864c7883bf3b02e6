package app.model

/**
 * How many bets a bet type has.
 */
data class BetTypeIdCount(
    val betTypeId: Long,
    val numberOfBets: Int
)
