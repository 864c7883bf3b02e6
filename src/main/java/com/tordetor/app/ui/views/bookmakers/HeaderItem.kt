/*
 * A section header entry whose equality and hash depend only on its title, which is also passed to
 * ListItem.
 */
package com.tordetor.app.ui.views.bookmakers

class HeaderItem(val title: String) : ListItem(title) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderItem) return false

        if (other.title != title) return false
        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun toString(): String {
        return "HeaderItem(title=$title)"
    }
}
