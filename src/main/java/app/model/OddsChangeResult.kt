/*
 * How a price moved against the previous one, as Odd.oddsUpdateResult reports.
 */
package app.model

enum class OddsChangeResult {
    BETTER_ODDS,
    SAME_ODDS,
    WORSE_ODDS
}
