/*
 * Maps a campaign string to its type; only "promo" is known, and anything else yields null.
 */
package app.deeplink

enum class CampaignType(val value: String) {
    Promo("promo");

    companion object {
        fun fromValue(value: String?) = values().find { it.value == value }
    }
}
