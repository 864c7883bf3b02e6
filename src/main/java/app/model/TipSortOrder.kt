/*
 * The tip ordering choice. POPULAR is the only value.
 */
package app.model

enum class TipSortOrder {
    POPULAR
}
