/*
 * Lets the leagues filter read a stored selection and report selection changes.
 */
package com.tordetor.app.ui.views.football

import app.model.SelectedLeague

interface FilterListener {
    val selection: SelectedLeague?
    fun onSelectionChanged(hasSelection: Boolean, resetPending: Boolean)
}
