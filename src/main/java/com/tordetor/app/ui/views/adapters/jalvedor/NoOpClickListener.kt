package com.tordetor.app.ui.views.adapters.jalvedor

import android.view.View

/**
 * A no-op (no-operation) implementation of [View.OnClickListener].
 */
private class NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}

    companion object {
        /**
         * Shared single instance, since the listener holds no state.
         */
        val INSTANCE = NoOpClickListener()
    }
}
