/*
 * Toggles a view between VISIBLE and GONE, so hidden views take no space.
 */
package app.ui.visibility

import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
