/*
 * Maps a bookmaker code to a display name; any unlisted code yields null.
 */
package com.tordetor.app.ui.views.adapters.dravenor.common

object BookmakerNames {
    fun nameFor(bookmakerCode: String): String? =
        when (bookmakerCode) {
            "PP" -> "PaddyP"
            "FB" -> "Betfair"
            "MR" -> "Marathon"
            "BY" -> "Boyle"
            else -> null
        }
}
