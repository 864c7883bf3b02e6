/*
 * The two kinds of cell content that ContentItem.contentType reports.
 */
package app.racing.cards.cell

enum class CellType() {
    HEADER_CELL,
    SUBEVENT_CELL
}
