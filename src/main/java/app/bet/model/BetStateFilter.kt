/*
 * Bet state filters, each carrying its own name as its string state.
 */
package app.bet.model

enum class BetStateFilter(val state: String) {
    ALL("ALL"),

    SETTLED("SETTLED"),

    UNSETTLED("UNSETTLED"),

    CASHOUT("CASHOUT"),

    UNKNOWN("UNKNOWN")
}
