/*
 * Receives the picked day and whether a user tap caused it.
 */
package com.tordetor.app.ui.views.picker

interface DatePickerListener {
    fun onItemSelected(item: DatePickerItem?, fromUser: Boolean)
}
