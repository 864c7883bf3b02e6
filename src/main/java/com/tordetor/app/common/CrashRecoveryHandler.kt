/*
 * Acts as an uncaught exception handler that restarts the app once after a crash. It asks the
 * supplied lambdas for the current activity and a recovering flag, and schedules a fresh
 * MainActivity launch only when the flag is clear. Every branch then hands the exception to the
 * previous handler and exits with status 2. The flag is read and written only through the caller's
 * lambdas, so where it is stored is up to the caller.
 */
package com.tordetor.app.common

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.log.Log
import com.tordetor.app.ui.main.MainActivity
import kotlin.system.exitProcess

class CrashRecoveryHandler(
    private val originalHandler: Thread.UncaughtExceptionHandler?,
    private val getActivity: () -> Activity?,
    private val isRecoveringFromCrash: () -> Boolean,
    private val setIsRecoveringFromCrash: (Boolean) -> Unit
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
        Log.debug("Global Exception Caught! Thread: $thread Exception: $throwable")
        throwable?.printStackTrace()

        // Without an activity there is no context to build the restart intent from, so the process
        // exits without scheduling anything.
        val activity = getActivity() ?: run {
            Log.verbose("Activity does not exist, crash is unrecoverable. Exiting ...")
            setIsRecoveringFromCrash(false)
            originalHandler?.uncaughtException(thread, throwable)
            exitProcess(2)
        }

        // A true flag means the previous crash already scheduled a restart, so this path closes
        // the app instead of restarting it again in a loop.
        if (isRecoveringFromCrash()) {
            Log.info("Crash loop detected! Closing App ...")
            setIsRecoveringFromCrash(false)
            activity.finish()
            originalHandler?.uncaughtException(thread, throwable)
            exitProcess(2)
        } else {
            Log.info("Starting recovery process ... ")
            Log.debug("Creating new intent ...")
            val restartIntent = Intent(activity, MainActivity::class.java).apply {
                putExtra("crashRecovery", true)
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }

            // FLAG_ONE_SHOT lets this PendingIntent be used only once, by the alarm.
            val restartPendingIntent = PendingIntent.getActivity(
                activity.baseContext,
                0, restartIntent,
                PendingIntent.FLAG_ONE_SHOT
            )
            Log.debug("Scheduling restart ...")
            val alarmService =
                activity.baseContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The alarm fires 100 ms from now on the wall clock; an RTC alarm does not wake the
            // device if it is asleep.
            alarmService.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + 100,
                restartPendingIntent
            )

            Log.debug("Finishing and terminating crashed process ...")
            // The flag is set before exiting so that a crash after the restart is caught by the
            // loop branch above.
            setIsRecoveringFromCrash(true)
            activity.finish()
            originalHandler?.uncaughtException(thread, throwable)
            exitProcess(2)
        }
    }
}
