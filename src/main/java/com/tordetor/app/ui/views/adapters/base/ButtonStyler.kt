package com.tordetor.app.ui.views.adapters.base

import android.widget.Button

/**
 * Sets the state of odds buttons: text, alpha and click listener.
 */
internal object ButtonStyler {

    /**
     * Enable a button and set its display text to the given odds text.
     */
    fun bindTextOdds(button: Button, onClick: () -> Unit, oddsText: String) {
        // Alpha is reset to full here, so a button reused after an unavailable binding shows
        // undimmed.
        applyEnabled(button, oddsText)
        button.setOnClickListener { onClick() }
    }

    /**
     * Mark a button as unavailable.
     */
    fun bindUnavailable(button: Button) {
        applyUnavailable(button)
    }

    // --- Private ---

    private fun applyEnabled(button: Button, text: String) {
        button.alpha = ENABLED_ALPHA
        button.text = text
    }

    private fun applyUnavailable(button: Button) {
        button.alpha = DISABLED_ALPHA
        button.text = UNAVAILABLE_TEXT
        // Clears the listener that an earlier odds binding may have left on this button, so taps
        // on N/A do nothing.
        button.setOnClickListener(null)
    }

    private const val ENABLED_ALPHA = 1.0f
    private const val DISABLED_ALPHA = 0.40f
    private const val UNAVAILABLE_TEXT = "N/A"
}
