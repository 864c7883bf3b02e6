/*
 * Wraps a Bookmaker as a list entry, hands its bookmakerCode to ListItem, and bases equality on
 * the wrapped bookmaker alone.
 */
package com.tordetor.app.ui.views.bookmakers

import com.tordetor.domain.model.bookmaker.Bookmaker

class BookmakerItem(val bookmaker: Bookmaker) : ListItem(bookmaker.bookmakerCode) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookmakerItem) return false

        if (other.bookmaker != bookmaker) return false
        return true
    }

    /**
     * The hash comes from the bookmaker, matching equals.
     */
    override fun hashCode(): Int {
        return bookmaker.hashCode()
    }

    override fun toString(): String {
        return "BookmakerItem(bookmaker=$bookmaker)"
    }
}
