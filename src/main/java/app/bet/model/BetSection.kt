package app.bet.model

/**
 * Splits bet history into open and closed bets. DraveNorViewModel.section holds one of these.
 */
enum class BetSection { OPEN_BETS, CLOSED_BETS }
