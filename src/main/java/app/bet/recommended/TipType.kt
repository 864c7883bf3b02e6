/*
 * Kinds of tip; only MULTIPLE makes RecommendedTip.isMultiple true.
 */
package app.bet.recommended

enum class TipType {
    SINGLE,
    MULTIPLE,
    HORSE_RACING,
    GREYHOUNDS
}
