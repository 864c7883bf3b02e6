/*
 * Holds an optional log file and log process, and can truncate, measure, share or stop them. Each
 * operation does nothing, or returns zero or false, while the field it uses is null.
 */
package com.tordetor.app.common

import android.content.Context
import android.content.Intent
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.PrintWriter

object LogFileHelper {
    private var logFile: File? = null
    private var logProcess: Process? = null

    fun init(context: Context) {
    }

    private fun getLogFilePath(): String? {
        return logFile?.absolutePath
    }

    private fun getLogFileSize(): Long {
        return logFile?.length() ?: 0
    }

    fun clearLog() {
        val logFileLocation = getLogFilePath()
        if (logFileLocation != null) {
            // Opening a PrintWriter on the path truncates the file to zero length, and closing it
            // at once leaves the file empty.
            PrintWriter(logFileLocation).close()
        }
    }

    fun getLogFileSizeKb(): Float {
        // The byte count is divided by 1024; for example, 3072 bytes gives 3.0.
        return getLogFileSize() / 1024f
    }

    fun isProcessRunning(): Boolean {
        return try {
            // exitValue throws IllegalThreadStateException while the process is still running.
            // Reaching the next line therefore means the process has exited or no process exists.
            logProcess?.exitValue()
            false
        } catch (e: IllegalThreadStateException) {
            true
        }
    }

    fun shareLog(activity: FragmentActivity) {
        //This is the method that handles sharing of the log file
        logFile?.let {
            // The authority must match a FileProvider the app declares, or getUriForFile throws.
            val contentUri = FileProvider.getUriForFile(activity.applicationContext,
                    "com.tordetor.app.fileprovider",
                    it)

            // The chooser intent carries the file as a stream and grants read permission, so the
            // chosen app can open the content URI.
            ShareCompat.IntentBuilder.from(activity)
                    .setType("application/text")
                    .setStream(contentUri)
                    .setChooserTitle("Choose bar")
                    .createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .let {
                        activity.startActivity(it)
                    }
        }

    }

    fun stopProcess() {
        logProcess?.destroy()
    }
}
