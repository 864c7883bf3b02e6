/*
 * Singleton click listener; its handler takes no action on any click.
 */
package com.tordetor.app.ui.onboarding

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // Do nothing
    }
}
