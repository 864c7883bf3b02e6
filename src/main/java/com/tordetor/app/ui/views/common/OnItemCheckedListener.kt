/*
 * Callback for a check-state change at a list position.
 */
package com.tordetor.app.ui.views.common

interface OnItemCheckedListener {

    fun onItemChecked(position: Int, isChecked: Boolean)
}
