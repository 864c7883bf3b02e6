/*
 * Logs failures of the in-app review flow launched by JalvedorReceiptFragment, doing nothing else.
 */
package com.tordetor.app.ui.jalvedor

import app.log.Log
import com.google.android.play.core.tasks.OnFailureListener

object ReviewFailureListener : OnFailureListener {
    override fun onFailure(e: Exception?) {
        Log.debug("Failed to trigger in app review flow: ${e?.message}")
    }
}
