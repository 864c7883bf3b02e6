package com.tordetor.app.common.view

import android.app.Activity
import android.os.Build
import java.lang.ref.WeakReference

/** Runs UI work only where it can run: on a new enough SDK, or on an activity that is still alive. */
object EmojiHelper {

    fun runOnSdk(minSdk: Int, block: () -> Unit) {
        if (Build.VERSION.SDK_INT >= minSdk) {
            block()
        }
    }

    /** Nothing runs once the activity is gone or finishing. */
    fun withActivity(activity: WeakReference<Activity>, block: Activity.() -> Unit) {
        val current = activity.get() ?: return
        if (!current.isFinishing) {
            current.block()
        }
    }
}
