/*
 * A Timber tree that forwards log lines to the Crashlytics log as "priority/tag message", dropping
 * verbose, debug and info messages.
 */
package com.tordetor.app.common

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (!isLoggablePriority(priority))
            return

        // Priorities 8 and 9 are reported as 4 and 3
        val reportedPriority = when (priority) {
            8 -> Log.INFO
            9 -> Log.DEBUG
            else -> priority
        }

        FirebaseCrashlytics.getInstance().log("$reportedPriority/$tag $message")
    }

    companion object {
        /**
         * Only the three lowest standard levels are rejected. WARN, ERROR, ASSERT and the
         * non-standard priorities 8 and 9 pass, and 8 and 9 are then relabelled as INFO and DEBUG.
         */
        private fun isLoggablePriority(priority: Int): Boolean {
            return priority != Log.VERBOSE && priority != Log.DEBUG && priority != Log.INFO
        }
    }
}
