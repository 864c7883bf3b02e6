/*
 * Lets items of any class report which CellType they represent.
 */
package app.racing.cards.cell

interface ContentItem {
    val contentType: CellType
}
