/*
 * Fixed set of section tab kinds, in declaration order.
 */
package app.model

enum class SectionTab {
    MARKET, CARD, RESET, LEAGUES, INITIAL
}
