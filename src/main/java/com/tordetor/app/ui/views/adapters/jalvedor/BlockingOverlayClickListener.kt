package com.tordetor.app.ui.views.adapters.jalvedor

import android.view.View

/**
 * This object holds no state, so one instance serves every overlay.
 */
internal object BlockingOverlayClickListener : View.OnClickListener {
    // Consumes clicks so the item beneath the overlay cannot be interacted with.
    override fun onClick(v: View?) {
    }
}
