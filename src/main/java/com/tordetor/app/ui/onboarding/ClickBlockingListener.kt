/*
 * Stateless shared click listener whose onClick ignores every click it receives.
 */
package com.tordetor.app.ui.onboarding

import android.view.View

internal object ClickBlockingListener : View.OnClickListener {
    override fun onClick(view: View) {
        // Do nothing
    }
}
