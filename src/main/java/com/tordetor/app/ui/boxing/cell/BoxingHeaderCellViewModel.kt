/*
 * Header row item whose equality and hash depend only on its text.
 */
package com.tordetor.app.ui.boxing.cell

import app.racing.cards.cell.AbstractCellItem
import app.racing.cards.cell.CellType

data class BoxingHeaderCellViewModel(val text: String) : AbstractCellItem(CellType.HEADER_CELL)
