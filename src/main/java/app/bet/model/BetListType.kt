/*
 * Two enum constants that tell the list of open bets from the list of closed bets.
 */
package app.bet.model

enum class BetListType {
    OPEN_BETS,
    CLOSED_BETS
}
