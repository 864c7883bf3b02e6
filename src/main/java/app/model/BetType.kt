/*
 * Kinds of bet: singles and multiples, plus horse racing and greyhounds.
 */
package app.model

enum class BetType {
    SINGLE, MULTIPLE, HORSE_RACING, GREYHOUNDS
}
