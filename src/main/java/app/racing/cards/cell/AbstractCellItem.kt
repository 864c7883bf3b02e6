/*
 * Base for cell items; it fixes each item's CellType at construction.
 */
package app.racing.cards.cell

abstract class AbstractCellItem(override val contentType: CellType) : ContentItem
