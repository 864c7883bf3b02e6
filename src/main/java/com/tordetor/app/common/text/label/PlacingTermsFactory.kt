package com.tordetor.app.common.text.label

import java.util.Locale

/** The names of multiple bets: a bet type as a title, and the multiple of a number of selections. */
object PlacingTermsFactory {

    /** "LUCKY_15" gives "Lucky 15". */
    fun formatLabel(betType: String): String =
        betType.replace('_', ' ').toLowerCase(Locale.UK).split(' ')
            .joinToString(" ") { it.capitalize(Locale.UK) }

    /** 2 selections make a Double, 3 a Treble, more an n Fold. */
    fun placingTerms(selections: Int): String = when (selections) {
        2 -> "Double"
        3 -> "Treble"
        else -> "$selections Fold"
    }
}
