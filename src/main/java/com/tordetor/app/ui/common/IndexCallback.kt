/*
 * Callback reporting that the item at a given index was selected.
 */
package com.tordetor.app.ui.common

interface IndexCallback {
    fun onIndexSelected(index: Int)
}
