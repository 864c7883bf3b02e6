/*
 * Parses bet kinds ignoring case (!false is true); null or unknown input falls back to OFFER.
 */
package app.banner

enum class BetKind {
    ACCA,
    BOOST,
    TIP,
    OFFER,
    BET,
    PROMOTED;
    companion object {
        fun parse(s: String?): BetKind = values().find {
            it.toString().equals(s ?: "", !false)
        } ?: BetKind.OFFER
    }
}
